package com.dalrivik;

import android.view.View;

final class ApplyCropListener implements View.OnClickListener {
	
  private PatchActivity activity = null;

  ApplyCropListener(PatchActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    
    CropView cropView = (CropView)activity.findViewById(R.id.zoomView1);
    // The cropped bitmap is set before the mode changes to MODE_STARTUP.
    activity.setActiveBitmap(cropView.getCroppedBitmap());
    
    activity.setMode(PatchActivity.MODE_STARTUP);
  }
}
