/*
 * Ok handler of the status tag dialog. It dismisses the dialog, reads the edited text from the
 * view passed in at construction, and starts UserTagTask with that text.
 */
package com.dalrivik;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class StatusTagDialogPositiveListener implements DialogInterface.OnClickListener {
    private UserFragment owner;
    private View view;

    StatusTagDialogPositiveListener(UserFragment userFragment, View view) {
        this.owner = userFragment;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        EditText editText = (EditText)this.view.findViewById(R.id.profileTagText);

        // If the view lacks the edit field, nothing is sent. Empty text is still sent, as an empty
        // tag.
        if (editText != null) {
            String tagText = editText.getText().toString();
            StringBuilder sb = new StringBuilder();
            sb.append("Tag text: ");
            sb.append(tagText);

            new UserTagTask(owner, owner.activity).execute(tagText);
        }
    }
}
