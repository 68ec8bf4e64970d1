/*
 * Touch listener that, on a finger lift, marks the activity's layout ready and refreshes its
 * buttons.
 */
package com.dalrivik;

import android.view.MotionEvent;
import android.view.View;

final class TouchUpListener implements View.OnTouchListener {

	private CrayonActivity activity;

	TouchUpListener(CrayonActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.isLayoutReady = true;
			activity.updateButtons();
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
