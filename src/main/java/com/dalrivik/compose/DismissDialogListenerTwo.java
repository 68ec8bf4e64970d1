package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * Dummy onClick listener to close the dialog.
 */
final class DismissDialogListenerTwo implements DialogInterface.OnClickListener {
  /**
   * The activity argument is ignored; any button just dismisses the dialog.
   */
  DismissDialogListenerTwo(ComposeActivity inActivity) { }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
