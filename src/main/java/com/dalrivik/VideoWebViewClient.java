/*
 * Handles the video WebView's navigation and load events and leaves the decisions to static
 * helpers of VideoActivity.
 */
package com.dalrivik;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the video screen on its video: links to other pages are logged and not followed. When a
 * page (not its favicon) has loaded, the delayed taps that start playback are scheduled.
 */
final class VideoWebViewClient extends WebViewClient {
	private VideoActivity activity;

	VideoWebViewClient(VideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (VideoActivity.isOtherPageUrl(activity, url)) {
			VideoActivity.logEvent(activity, "otherPage", url);
			// True tells the WebView the URL is handled, so it does not load it.
			return true;
		}
		// False lets the WebView load the URL itself.
		return false;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!VideoActivity.isFaviconUrl(activity, url)) {
			// Runs after every page load, so each new page schedules the taps again.
			VideoActivity.scheduleDelayedActions(activity);
		}
	}
}
