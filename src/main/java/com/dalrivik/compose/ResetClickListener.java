package com.dalrivik.compose;

import android.view.View;

/**
 * Passes the click to the activity's reset().
 */
final class ResetClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  ResetClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.showTextInput();
  }
}
