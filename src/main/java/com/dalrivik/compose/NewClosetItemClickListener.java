/*
 * Click handler that logs the click and, only while the closet list is on screen, opens the import
 * dialog for the selected closet.
 */
package com.dalrivik.compose;

import android.view.View;

import com.dalrivik.R;

final class NewClosetItemClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  NewClosetItemClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.logEvent("click", "newClosetItemButton");
    if (activity.findViewById(R.id.closetList).isShown()) {
      // Closet 1 imports through backgroundSource; every other index, 0 and 2 included, uses
      // patchClosetSource.
      if (activity.closetIndex == 1) {
        activity.backgroundSource.showImportDialog();
      } else {
        activity.patchClosetSource.showImportDialog();
      }
    }
  }
}
