/*
 * Click handler that logs the background closet button click and asks the owning activity to
 * select closet 1.
 */
package com.dalrivik.compose;

import android.view.View;

final class BackgroundClosetClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  BackgroundClosetClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.logEvent("click", "backgroundClosetButton");
    activity.selectCloset(1);
  }
}
