/*
 * Delete button handler of a PatchDialog: it runs the onDelete hook first, then dismisses the
 * dialog whatever that hook did.
 */
package com.dalrivik.fragment;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    private PatchDialog patchDialog;

    DeleteClickListener(PatchDialog patchDialog) {
        this.patchDialog = patchDialog;
    }


    @Override
    public final void onClick(View v) {
        patchDialog.onDelete();
        patchDialog.dialog.dismiss();
    }
}
