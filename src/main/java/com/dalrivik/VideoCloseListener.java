/*
 * Records a close event with the current URL from buildUrl, then finishes the activity.
 */
package com.dalrivik;

import android.view.View;

/** The close button of the video screen: logs the close and finishes. */
final class VideoCloseListener implements View.OnClickListener {
	private VideoActivity activity;

	VideoCloseListener(VideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public final void onClick(View v) {
		VideoActivity.logEvent(activity, "close", activity.buildUrl());
		activity.finish();
	}
}
