/*
 * Plays a video by loading an embedded YouTube page into a WebView and reports view events to
 * Google Analytics. onCreate creates the handler and tracker, sets up the title bar and reads the
 * video id from a VIEW intent. It then logs a "view" event and loads the built URL with JavaScript
 * and plugins enabled. Package-level static helpers expose id checks, event logging and delayed
 * runnables to other classes. Back press destroys the WebView and logs "stopView" before the
 * default back handling.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrivik.util.AppUtils;

public class VideoActivity extends Activity {

	String videoId;
	WebView webView;
	Handler handler;
    private Tracker tracker;
    long startTime;
	
    /**
     * Appends a second vq after the fixed hd720: a short side of 1080 px or more on an API level
     * above 14 adds "large", anything else adds "small". A 1080x1920 screen on API 21 gives
     * "...?autoplay=1&vq=hd720&vq=large". A null videoId puts "null" into the path.
     */
    final String buildUrl() {
		String url = "http://www.youtube.com/embed/" + videoId + "?autoplay=1&vq=hd720";
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
        int deviceShortSide = Math.min(metrics.heightPixels, metrics.widthPixels);
        if (deviceShortSide >= 1080 && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	url += "&vq=large";
        }
        else {        	
        	url += "&vq=small";
        }		
    	
		return url;		
	}

	public static void openVideo(Activity activity, String videoId) {
		AppUtils.openVideo(activity, videoId);
	}

	static void logEvent(VideoActivity activity, String action, String label) {
		activity.trackEvent(action, label);
	}

	static boolean isOtherPageUrl(VideoActivity activity, String url) {
		return !url.contains(activity.videoId) && url.contains("");
	}

	static boolean isFaviconUrl(VideoActivity activity, String url) {
		return url.contains("favicon.ico");
	}

	/**
	 * Posts two runnables that run 500 ms and 600 ms from now on the handler's thread, which is
	 * the thread that ran onCreate.
	 */
	static void scheduleDelayedActions(VideoActivity activity) {
		activity.handler.postDelayed(new ShortDelayRunnable(activity), 500L);
		activity.handler.postDelayed(new LongDelayRunnable(activity), 600L);
	}
    
    /**
     * Does nothing when no tracker exists. The event category is the runtime class name.
     */
    private void trackEvent(String action, String label) {
    	if (tracker != null) {
    		tracker.send(new HitBuilders.EventBuilder(this.getClass().getName(), action)
    	      	.setLabel(label)
    	      	.build());
    	}
    }    

    @Override
    public void onBackPressed() {
    	if (webView != null) {
    		webView.destroy();
    	}
    	
    	// buildUrl still works after destroy because it reads only fields and display metrics.
    	trackEvent("stopView", buildUrl());
    	
        super.onBackPressed();
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
        try {
        	Class.forName("android.os.AsyncTask");
        }catch (Throwable ignore) {
        	// Ignored when the class cannot be loaded
        }        
    	
        handler = new Handler();
        
        // The tracker is configured from the tracker_config XML resource.
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker_config);		
        
    	setContentView(R.layout.video_activity);
		
    	findViewById(R.id.progressText).setVisibility(View.GONE);
    	findViewById(R.id.updateButtonLayout).setVisibility(View.GONE);
    	findViewById(R.id.titleButton).setVisibility(View.GONE);
    	findViewById(R.id.youtubeButton).setOnClickListener(new VideoCloseListener(this));
    	TextView titleText = ((TextView) findViewById(R.id.titleText)); 
    	titleText.setVisibility(View.VISIBLE);
    	titleText.setText(R.string.app_name);
    	
		Intent intent = getIntent();
		// videoId is set only for VIEW intents; otherwise it stays null.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            videoId = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        }
		
    	trackEvent("view", buildUrl());
		
		try {
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.loadUrl(buildUrl());
			

			VideoWebViewClient client = new VideoWebViewClient(this);
			webView.setWebViewClient(client);
			// Attaching the client before the click ensures the client is in place when it runs.
			webView.performClick();
		}
		catch (Exception ex) {
			Log.e("VideoActivity", "Error in webView", ex);
		}
    }
	
}
