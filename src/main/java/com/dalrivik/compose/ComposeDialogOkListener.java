package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * OK only closes the owner's dialog and applies nothing itself.
 */
final class ComposeDialogOkListener implements DialogInterface.OnClickListener {

    private AutoCutClickListener owner;

    ComposeDialogOkListener(AutoCutClickListener origin) {
        this.owner = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.dismissDialog();
    }
}
