package com.dalrivik;

import android.view.View;

final class ResetCropListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	ResetCropListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		CropView cropView = (CropView)activity.findViewById(R.id.zoomView1);
		// Despite the class name, this rotates the crop view.
		cropView.rotate();
	}
}
