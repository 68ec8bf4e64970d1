/*
 * Wraps one Google Analytics tracker and sends screen views and events through it. Instances come
 * only from create, which sets up the shared GoogleAnalytics instance and a new tracker; every
 * send method then reuses that tracker.
 */
package com.dalrivik;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsTracker {
	private Tracker tracker; 

	private AnalyticsTracker(Tracker tracker) {
		this.tracker = tracker;
	}
	
	public static AnalyticsTracker create(Context context) {
		
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		// The dispatch period is in seconds, so queued hits wait up to 1800 seconds before they
		// are sent.
		analytics.setLocalDispatchPeriod(30 * 60); // 30 * 60 = 30min
		
		// Set up a tracker.
		Tracker tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.enableAdvertisingIdCollection(true);
		
		return new AnalyticsTracker(tracker);
	}
	
	public void sendScreen(String path) {
		
		tracker.setScreenName(path);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Clearing the screen name after the hit keeps it off later hits sent through this
		// tracker.
		tracker.setScreenName(null);
	}
	
	public void sendEvent(String category, String action, String label, Long value) {
	  tracker.send(new HitBuilders.EventBuilder()
	  .setCategory(category)
	  .setAction(action)
	  .setLabel(label)
	  .setValue(value.longValue())
	  .build());
	}

	public void sendTiming(String category, String action, String label, Long value) {
	  tracker.send(new HitBuilders.EventBuilder()
	  .setCategory(category)
	  .setAction(action)
	  .setLabel(label)
	  .setValue(value.longValue())
	  .build());
	  
	}
}
