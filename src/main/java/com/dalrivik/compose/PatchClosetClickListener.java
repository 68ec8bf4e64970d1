/*
 * Click handler that logs the patch closet button click and asks the activity to select closet 0.
 */
package com.dalrivik.compose;

import android.view.View;

final class PatchClosetClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  PatchClosetClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.logEvent("click", "patchClosetButton");
    activity.selectCloset(0);
  }
}
