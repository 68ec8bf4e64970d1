package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * Dummy onClick listener to close the dialog.
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {
  /**
   * The activity argument is ignored; any button just dismisses the dialog.
   */
  CloseDialogListener(ComposeActivity inActivity) { }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
