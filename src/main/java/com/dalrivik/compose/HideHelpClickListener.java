/*
 * Button handler for the compose help dialog. If the checkbox is ticked, it stores hideComposeHelp
 * as true in the session preferences; in every case it then dismisses the dialog.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.dalrivik.SessionUtil;

final class HideHelpClickListener implements DialogInterface.OnClickListener
{
    private ComposeActivity activity;
    private CheckBox helpCheckBox;

    HideHelpClickListener(ComposeActivity activity, CheckBox helpCheckBox)
    {
        this.activity = activity;
        this.helpCheckBox = helpCheckBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // hide the help intro
        if(this.helpCheckBox.isChecked())
        {
            SharedPreferences prefs = SessionUtil.getPrefs(this.activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hideComposeHelp", true);
            // commit writes synchronously, so the flag is saved before the dialog closes.
            editor.commit();
        }

        dialogInterface.dismiss();
    }

}
