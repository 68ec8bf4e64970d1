/*
 * Listener that logs the share click, closes the dialog it was given, then calls sendSavedImage.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * Sends the saved picture as a message.
 */
final class ShareMmsListener implements View.OnClickListener
{
    private ComposeActivity activity;
    private AlertDialog dialog;

    ShareMmsListener(ComposeActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        activity.logEvent("click", "shareMms");
        // Closed before sending, so the dialog is gone whatever the send does.
        dialog.dismiss();
        activity.sendSavedImage();
    }
}
