/*
 * Menu handler that flips the patch view's outline mode and shows the new value in a toast;
 * returning true marks the click as handled.
 */
package com.dalrivik;

import android.view.MenuItem;

final class VectorTestMenuListener implements MenuItem.OnMenuItemClickListener {
	
  private PatchActivity activity = null;

  VectorTestMenuListener(PatchActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item) {
    
    PatchView patchView = (PatchView)activity.findViewById(R.id.snapView1);
    patchView.setOutlineMode(!patchView.isOutlineMode());

    activity.showToast("Set vectorTest: " + patchView.isOutlineMode());
    return true;
  }
}
