/*
 * Delete button of DrawOptionDialog; it keeps only the owner and leaves the deletion itself to
 * onDeleteRequested.
 */
package com.dalrivik.compose;

import android.view.View;

final class PatchDeleteClickListener implements View.OnClickListener {
    private DrawOptionDialog owner;

    PatchDeleteClickListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onClick(View view) {
        // The owner's delete request runs first, then the dialog is closed.
        owner.onDeleteRequested();
        owner.dismissDialog();
    }
}
