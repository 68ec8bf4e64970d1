package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * Clear the instance variable when the dialog is dismissed.
 */
final class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {
  private ComposeActivity activity;
  
  ClearDialogOnDismissListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog) {
    // Other listeners check notifyButton for null, so they stop updating the label once this dialog
    // is gone.
    activity.notifyButton = null;
  }
}
