package com.dalrivik.compose;

import android.view.View;

/**
 * Passes the click to the activity's update().
 */
final class UpdateClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  UpdateClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.showFontDialog();
  }
}
