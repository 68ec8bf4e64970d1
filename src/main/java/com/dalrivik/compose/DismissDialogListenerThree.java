package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * onClick handler for the dismiss dialog.
 */
final class DismissDialogListenerThree implements DialogInterface.OnClickListener {
  /**
   * The activity argument is ignored; any button just dismisses the dialog.
   */
  DismissDialogListenerThree(ComposeActivity inActivity) { }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
