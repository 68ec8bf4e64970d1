/*
 * Share-to-Facebook button handler that logs the click, closes its dialog and then starts the
 * Facebook share from the compose activity.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * Callback for share to my facebook.
 */
final class ShareFacebookListener implements View.OnClickListener {
  private ComposeActivity activity;
  private AlertDialog dialog;
  
  ShareFacebookListener(ComposeActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    activity.logEvent("click", "shareFacebook");
    dialog.dismiss();
    activity.shareFacebook();
  }
}
