/*
 * Opens the status tag editing dialog for the user's own profile, reusing user_profile_dialog with
 * the edit field prefilled from the current tag. Ok hands the inflated view to
 * StatusTagDialogPositiveListener, which reads the text and starts UserTagTask; Cancel only
 * dismisses.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalrivik.gson.UserProxy;
import com.dalrivik.util.BitmapUtils;

final class StatusTagClickListener implements View.OnClickListener {
    private UserFragment owner;

    StatusTagClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View v) {
        // Read at click time; UserFragment attaches this listener only once targetUser is loaded
        // and is the signed-in user.
        UserProxy targetUser = owner.targetUser;

        LayoutInflater inflater = owner.getLayoutInflater(null);

        View inflated = inflater.inflate(R.layout.user_profile_dialog, null);

        EditText editText = (EditText)inflated.findViewById(R.id.profileTagText);

        // A layout without profileTagText still opens the dialog, just without prefilled text.
        if (editText != null) {
            editText.setText(targetUser.getStatusTag());
            StringBuilder sb = new StringBuilder();
            sb.append("set User tag: ");
            sb.append(targetUser.getStatusTag());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);

        builder.setView(inflated);
        builder.setPositiveButton("Ok", new StatusTagDialogPositiveListener(owner, inflated));
        builder.setNegativeButton("Cancel", new StatusTagDialogCancelListener());

        AlertDialog dialog = builder.create();

        BitmapUtils.dimDialog(dialog);

        dialog.show();
    }
}
