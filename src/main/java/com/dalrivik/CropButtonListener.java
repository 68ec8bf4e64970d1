package com.dalrivik;

import android.view.View;

final class CropButtonListener implements View.OnClickListener {
	
  private PatchActivity activity = null;

  CropButtonListener(PatchActivity activity) {
    this.activity = activity;
  }
  
  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "cropButton", 0L);
    
    // MODE_CROPPER is left by ApplyCropListener, which sets MODE_STARTUP.
    activity.setMode(PatchActivity.MODE_CROPPER);
  }
}
