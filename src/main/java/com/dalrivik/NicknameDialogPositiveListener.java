/*
 * Runs when Ok is pressed in the nickname dialog. It closes the dialog, reads the text from
 * profileTagText in the given view, and starts UpdateNicknameTask for owner when that text has
 * changed.
 */
package com.dalrivik;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dalrivik.gson.UserProxy;

/**
 * Ok handler of the nickname dialog. It reads the edited text from the dialog view and sends an
 * update only when that text differs from the current nickname.
 */
final class NicknameDialogPositiveListener implements DialogInterface.OnClickListener {
    private UserFragment owner;
    private View view;
    private UserProxy targetUser;

    NicknameDialogPositiveListener(UserFragment userFragment, View view, UserProxy targetUser) {
        this.owner = userFragment;
        this.view = view;
        this.targetUser = targetUser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        EditText editText = (EditText)this.view.findViewById(R.id.profileTagText);

        // If the view has no such field, nothing is sent.
        if (editText != null) {
            String tagText = editText.getText().toString();
            StringBuilder sb = new StringBuilder();
            sb.append("Tag text: ");
            sb.append(tagText);

            // The comparison is exact, so added spaces or a change of case still count as a new
            // name.
            if (!tagText.equals(targetUser.getNickName())) {
                new UpdateNicknameTask(owner, owner.activity).execute(tagText);
            }
        }

    }
}
