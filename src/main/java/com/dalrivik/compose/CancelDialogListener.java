package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * Dummy onClick listener to cancel the dialog.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
  CancelDialogListener(ComposeActivity inActivity) { }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
    dialog.cancel();
  }
}
