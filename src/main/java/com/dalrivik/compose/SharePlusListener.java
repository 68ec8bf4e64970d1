/*
 * Google+ share button handler that logs the click, closes its dialog and then starts the Google+
 * share from the compose activity.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * Call back for Share + button.
 */
final class SharePlusListener implements View.OnClickListener {
  private ComposeActivity activity;
  private AlertDialog dialog;
  
  SharePlusListener(ComposeActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    activity.logEvent("click", "sharePlus");
    dialog.dismiss();
    activity.shareGooglePlus();
  }
}
