/*
 * Click handler for declining to share: it logs a click event tagged shareNo, dismisses the dialog
 * and then finishes the compose activity.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

final class ShareDeclineListener implements android.view.View.OnClickListener {
    private ComposeActivity activity;
    private AlertDialog dialog;

    ShareDeclineListener(ComposeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.logEvent("click", "shareNo");

        dialog.dismiss();
        activity.finish();
    }
}
