/*
 * Generic share button handler that logs the click, closes its dialog and then shares the post's
 * web URL as plain text. The URL is built from the activity's postKey, so it refers to whichever
 * post the activity last set.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

import com.dalrivik.adapter.ShareHelper;
import com.dalrivik.util.ImageHttpUtils;

/**
 * CallBack for Share ...
 */
final class ShareOthersListener implements View.OnClickListener {
  private ComposeActivity activity;
  private AlertDialog dialog;
  
  ShareOthersListener(ComposeActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    activity.logEvent("click", "shareOthers");
    dialog.dismiss();
    String url = ImageHttpUtils.getPostUrl(activity.getApplicationContext(), activity.postKey);
    ShareHelper.shareText(activity, url);
  }
}
