/*
 * Dispatches an ACTION_DOWN at the centre of the web view, with down time and event time both set
 * to now, then recycles the event.
 */
package com.dalrivik;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Presses the middle of the video page (the player's play button); LongDelayRunnable lifts it. */
final class ShortDelayRunnable implements Runnable {
	private VideoActivity activity;

	ShortDelayRunnable(VideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public final void run() {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				activity.webView.getWidth() / 2, activity.webView.getHeight() / 2, 0);
		activity.webView.dispatchTouchEvent(event);
		event.recycle();
	}
}
