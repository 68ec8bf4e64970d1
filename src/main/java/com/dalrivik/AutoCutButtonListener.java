/*
 * Click handler that logs an analytics event, puts the patch view into TOUCH_IMAGE mode and
 * refreshes the activity's buttons. Unlike the drag and free-cut buttons, a second click does not
 * switch modes back.
 */
package com.dalrivik;

import android.view.View;

final class AutoCutButtonListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	AutoCutButtonListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "autoCutButton", 0L);
    
    PatchView pv = (PatchView)activity.findViewById(R.id.snapView1);
		if (pv != null) {
			if (pv.touchMode != PatchView.TOUCH_IMAGE) {
				pv.touchMode = PatchView.TOUCH_IMAGE;
			}
			activity.updateButtons();
		}
	}
}
