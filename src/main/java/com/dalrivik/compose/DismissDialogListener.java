package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * Dummy onClick listener to close the dialog.
 * onClick handler for the dismiss dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
  /**
   * The activity argument is ignored; any button just dismisses the dialog.
   */
  DismissDialogListener(ComposeActivity inActivity) { }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
