/*
 * Menu handler that flips the patch view's seed overlay flag and shows the new value in a toast;
 * returning true marks the click as handled.
 */
package com.dalrivik;

import android.view.MenuItem;

final class ShowSeedMenuListener implements MenuItem.OnMenuItemClickListener {
	
  private PatchActivity activity = null;

  ShowSeedMenuListener(PatchActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item) {
    
    PatchView patchView = (PatchView)activity.findViewById(R.id.snapView1);
    patchView.setShowSeedOverlay(!patchView.isShowSeedOverlay());

    activity.showToast("Set showSeed: " + patchView.isShowSeedOverlay());
    return true;
  }
}
