/*
 * Save-as-patch button handler that clears the closet selection, saves the patch bitmap, closes
 * its dialog and logs the choice.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * Callback when saveAsPatch button is clicked.
 */
final class SaveAsPatchListener implements View.OnClickListener {
  private ComposeActivity activity;
  private AlertDialog dialog;
  
  SaveAsPatchListener(ComposeActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    // Clearing first means no closet item remains marked while the patch bitmap is saved.
    activity.currentCloset.clearSelection();
    activity.savePatchBitmap();
    dialog.dismiss();
    activity.logEvent("saveAs", "patch");
  }
}
