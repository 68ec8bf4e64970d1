/*
 * Save-as-image button handler that clears the closet selection, stores the picture, closes its
 * dialog and logs the choice.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * callback when Save img button is clicked.
 */
final class SaveAsImageListener implements View.OnClickListener {
  private ComposeActivity activity;
  private AlertDialog dialog;
  
  SaveAsImageListener(ComposeActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    // Clearing first means no closet item remains marked while the picture is stored.
    activity.currentCloset.clearSelection();
    activity.storePicture(false);
    dialog.dismiss();
    activity.logEvent("saveAs", "image");
  }
}
