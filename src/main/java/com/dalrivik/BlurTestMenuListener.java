/*
 * Menu handler that flips the patch view's enhance flag and shows the new value in a toast;
 * returning true marks the menu click as handled.
 */
package com.dalrivik;

import android.view.MenuItem;

final class BlurTestMenuListener implements MenuItem.OnMenuItemClickListener {
	
  private PatchActivity activity = null;

  BlurTestMenuListener(PatchActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item) {

    PatchView patchView = (PatchView)activity.findViewById(R.id.snapView1);
    patchView.setEnhanceEnabled(!patchView.isEnhanceEnabled());

    activity.showToast("Set blurTest: " + patchView.isEnhanceEnabled());
    return true;
  }
}
