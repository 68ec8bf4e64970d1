/*
 * Click handler that logs an analytics event, toggles the patch view's touch mode and then
 * refreshes the activity's buttons to match.
 */
package com.dalrivik;

import android.view.View;

final class DragButtonListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	DragButtonListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "dragButton", 0L);
    
    PatchView pv = (PatchView)activity.findViewById(R.id.snapView1);
		if (pv != null) {
			// From any other mode, including TOUCH_STROKE_REMOVE, a click selects TOUCH_POSITION;
			// a second click falls back to TOUCH_IMAGE.
			if (pv.touchMode != PatchView.TOUCH_POSITION) {
				pv.touchMode = PatchView.TOUCH_POSITION;
			}
			else {
				pv.touchMode = PatchView.TOUCH_IMAGE;
			}
			activity.updateButtons();
		}
	}
}
