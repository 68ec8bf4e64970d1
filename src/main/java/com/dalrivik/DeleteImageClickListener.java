/*
 * Handles the delete choice in the profile image dialog. It dismisses the dialog and starts
 * RemoveProfileImageTask, which clears the image and then reloads the user info.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.View;

final class DeleteImageClickListener implements View.OnClickListener {
    private UserFragment owner;

    private AlertDialog alertDialog;

    DeleteImageClickListener(UserFragment userFragment, AlertDialog alertDialog) {
        this.owner = userFragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.alertDialog.dismiss();
        new RemoveProfileImageTask(owner, owner.activity).execute();
    }
}
