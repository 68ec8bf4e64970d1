/*
 * Negative-button handler for a PatchDialog that only dismisses its dialog, so no onSave or
 * onDismiss callback runs.
 */
package com.dalrivik.fragment;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    private PatchDialog dialog;

    CancelDialogListener(PatchDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dcr, int id) {
        dialog.dialog.dismiss();
    }
}
