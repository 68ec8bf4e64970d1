/*
 * Dialog button handler that, for any button index, closes the owning draw option dialog via
 * dismissDialog.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class ComposeDialogOkListener implements DialogInterface.OnClickListener {

    private DrawOptionDialog owner;

    ComposeDialogOkListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.dismissDialog();
    }
}
