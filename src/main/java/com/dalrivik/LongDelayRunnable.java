/*
 * Builds an ACTION_UP event at the centre of the activity's web view, timed now, then dispatches
 * and recycles it.
 */
package com.dalrivik;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Lifts the press of ShortDelayRunnable, completing the tap that starts playback. */
final class LongDelayRunnable implements Runnable {
	private VideoActivity activity;

	LongDelayRunnable(VideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public final void run() {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				activity.webView.getWidth() / 2, activity.webView.getHeight() / 2, 0);
		activity.webView.dispatchTouchEvent(event);
		// The event came from obtain's pool, so it is returned once it has been dispatched.
		event.recycle();
	}
}
