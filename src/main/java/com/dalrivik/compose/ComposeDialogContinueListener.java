/*
 * Dialog button handler that dismisses the dialog first and then asks the compose activity to
 * restore its saved state; the button index is ignored.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class ComposeDialogContinueListener implements DialogInterface.OnClickListener {
    private ComposeActivity activity;

    ComposeDialogContinueListener(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.restoreState();
    }
}
