/*
 * Rotates the crop view zoomView1 of the patch screen on each click. The cast requires that view
 * to be a CropView.
 */
package com.dalrivik;

import android.view.View;

final class RotateCropListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	RotateCropListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		CropView cropView = (CropView)activity.findViewById(R.id.zoomView1);
		cropView.rotate();
	}
}
