/*
 * Click handler that logs an analytics event and then hands control to the activity's
 * saveAndCompose.
 */
package com.dalrivik;

import android.view.View;

final class ForwardButtonListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	ForwardButtonListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "forwardButton", 0L);
    
    activity.saveAndCompose();
	}
}
