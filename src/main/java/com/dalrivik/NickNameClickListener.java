/*
 * Opens the nickname editing dialog for the signed-in user's own profile. It inflates
 * user_profile_dialog, relabels it "Nickname", prefills the edit field with the current nickname,
 * and wires Ok to NicknameDialogPositiveListener and Cancel to a plain dismiss.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivik.gson.UserProxy;
import com.dalrivik.util.BitmapUtils;

final class NickNameClickListener implements View.OnClickListener {
    private UserFragment owner;

    NickNameClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View v) {
        // Read at click time, so the dialog shows the user last stored by UserInfoLoadTask.
        // UserFragment attaches this listener only after targetUser has been loaded.
        UserProxy targetUser = owner.targetUser;

        LayoutInflater inflater = owner.getLayoutInflater(null);

        View inflated = inflater.inflate(R.layout.user_profile_dialog, null);
        TextView textView = (TextView) inflated.findViewById(R.id.drawerTextView);
        textView.setText("Nickname");

        EditText editText = (EditText)inflated.findViewById(R.id.profileTagText);

        // A layout without profileTagText still opens the dialog, just without prefilled text.
        if (editText != null) {
            editText.setText(targetUser.getNickName());
            StringBuilder sb = new StringBuilder();
            sb.append("set User nick: ");
            sb.append(targetUser.getNickName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);

        builder.setView(inflated);
        // Ok receives the inflated view and the user, so it can read the edited text after the
        // dialog closes.
        builder.setPositiveButton("Ok", new NicknameDialogPositiveListener(owner, inflated, targetUser));
        builder.setNegativeButton("Cancel", new CancelDialogListener());

        AlertDialog dialog = builder.create();

        BitmapUtils.dimDialog(dialog);

        dialog.show();
    }
}
