/*
 * Click handler that logs an analytics event, toggles the patch view between TOUCH_STROKE_REMOVE
 * and TOUCH_IMAGE, then refreshes the activity's buttons.
 */
package com.dalrivik;

import android.view.View;

final class FreeCutButtonListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	FreeCutButtonListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "freeCutButton", 0L);
    
    PatchView pv = (PatchView)activity.findViewById(R.id.snapView1);
		if (pv != null) {
			// Any other mode, including TOUCH_POSITION, switches to stroke removal; a second click
			// returns to TOUCH_IMAGE.
			if (pv.touchMode != PatchView.TOUCH_STROKE_REMOVE) {
				pv.touchMode = PatchView.TOUCH_STROKE_REMOVE;
			}
			else {
				pv.touchMode = PatchView.TOUCH_IMAGE;
			}
			activity.updateButtons();
		}
	}
}
