/*
 * Click handler that flips the drawing view between touch mode 2 and mode 4 and then refreshes the
 * buttons; any mode other than 2 becomes 2.
 */
package com.dalrivik;

import android.view.View;

final class ToggleToolClickListener implements View.OnClickListener {

	private CrayonActivity activity;

	ToggleToolClickListener(CrayonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PatchView view = (CrayonView) activity.findViewById(R.id.snapView1);
		// If the view is missing from the current layout, the click does nothing.
		if (view != null) {
			if (view.touchMode != 2) {
				view.touchMode = 2;
			} else {
				view.touchMode = 4;
			}
			activity.updateButtons();
		}
	}

}
