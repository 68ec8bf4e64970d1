package com.dalrivik;

import android.content.DialogInterface;

/**
 * Runs on any dismissal, including Back, so show can open a dialog again.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
  
  DialogDismissListener(HelpDialog dialog){
  }
  
  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    HelpDialog.dialog = null;
  }
}
