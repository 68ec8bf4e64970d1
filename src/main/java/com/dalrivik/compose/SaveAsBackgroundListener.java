/*
 * Save-as-background button handler that saves the background bitmap, closes its dialog and logs
 * the choice, in that order.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * Callback when saveAsBackground button is clicked.
 */
final class SaveAsBackgroundListener implements View.OnClickListener {
  private ComposeActivity activity;
  private AlertDialog dialog;
  
  SaveAsBackgroundListener(ComposeActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    activity.saveBackgroundBitmap();
    // The dialog is given to the constructor, so one listener serves one dialog.
    dialog.dismiss();
    activity.logEvent("saveAs", "background");
  }
}
