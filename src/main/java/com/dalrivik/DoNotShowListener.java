package com.dalrivik;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class DoNotShowListener implements DialogInterface.OnClickListener {
  private HelpDialog helpDialog;
  private CheckBox checkBox;
  private String prefKey;

  DoNotShowListener(HelpDialog dialog, CheckBox checkBox, String prefKey) { 
    helpDialog = dialog;
    this.checkBox = checkBox;
    this.prefKey = prefKey;
  }
  
  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    
    // The flag is stored only when checked, under the same key show reads. The dialog is
    // dismissed either way.
    if (checkBox.isChecked()) {
      SharedPreferences sp = SessionUtil.getPrefs(helpDialog.context);
      SharedPreferences.Editor editor = sp.edit();
      editor.putBoolean(prefKey, true);
      // commit writes the preference before returning.
      editor.commit();
    }
    dialog.dismiss();
  }
}
