/*
 * Click handler that logs the bubble closet button click and then asks the activity to select
 * closet 2.
 */
package com.dalrivik.compose;

import android.view.View;

final class BubbleClosetClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  BubbleClosetClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.logEvent("click", "bubbleClosetButton");
    activity.selectCloset(2);
  }
}
