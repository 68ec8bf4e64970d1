/*
 * Click handler that logs the more button click and opens the full options dialog built on the
 * activity's current composition.
 */
package com.dalrivik.compose;

import android.view.View;

final class MoreButtonClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  MoreButtonClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.logEvent("click", "moreButton");
    new FullOptionsMenuHandler(activity, activity, activity.composeInfo).showMoreDialog();
  }
}
