package com.dalrivik.compose;

import android.view.View;

/**
 * Adds an item to the visible closet: mode 1 is the background closet, any other mode the patch
 * closet. It does nothing while the panel is hidden.
 */
final class NewClosetItemClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  NewClosetItemClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    Long.valueOf(0L);
    activity.trackEvent("click", "newClosetItemButton");
    if (activity.closetPanel.isVisible()) {
      if (activity.closetMode == 1) {
        activity.backgroundCloset.addNewItem();
      } else {
        activity.patchCloset.addNewItem();
      }
    }
  }
}
