/*
 * On each finger lift it marks the activity's layout ready, refreshes the buttons and lets the
 * activity try saving; PatchReadyListener does the same for isImageReady. Returning false leaves
 * the touch to the view.
 */
package com.dalrivik;

import android.view.MotionEvent;
import android.view.View;

final class TouchReleaseListener implements View.OnTouchListener {
	
	private PatchActivity activity = null;

	TouchReleaseListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int act = event.getAction();
		if (act == MotionEvent.ACTION_UP) {
			activity.isLayoutReady = true;
			activity.updateButtons();
			activity.checkAndSave();
		}
		
		return false;
	}
}
