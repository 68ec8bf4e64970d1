/*
 * Click handler that logs an analytics event and opens the help page matching the patch view's
 * state.
 */
package com.dalrivik;

import android.view.View;

final class HelpButtonListener implements View.OnClickListener {
	
	private PatchActivity activity = null;

	HelpButtonListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "helpButton", 0L);
    
    PatchView pv = (PatchView)activity.findViewById(R.id.snapView1);
		if (pv != null) {
  		// Page 0 while the view has no mask, page 1 once it has one; force true shows the page
  		// even if the user chose to hide it.
  		new HelpDialog(activity).show(true, (!pv.hasMask()) ? 0 : 1);
		}
	}
}
