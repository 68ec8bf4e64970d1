package com.dalrivik;

import android.content.Context;

/**
 * Wraps one tracker. Each create call builds a new one.
 */
public final class AnalyticsTracker {
	private com.google.android.gms.analytics.o tracker; 

	private AnalyticsTracker(com.google.android.gms.analytics.o tracker) {
		this.tracker = tracker;
	}
	
	public static AnalyticsTracker create(Context context) {
		
		com.google.android.gms.analytics.f analytics = com.google.android.gms.analytics.f.a(context);
		analytics.b(30 * 60); // 30 * 60 = 30min
		
		// Set up a tracker.
		com.google.android.gms.analytics.o tracker = analytics.a("UA-00000000-0");
		tracker.a(true);
		tracker.c(true);
		tracker.b(true);
		tracker.c(true);
		
		return new AnalyticsTracker(tracker);
	}
	
	public void sendScreen(String path) {
		
		tracker.a(path);
		tracker.a(new com.google.android.gms.analytics.l().a());
		tracker.a((String)null);
	}
	
	/**
	 * value is unboxed, so passing null throws a NullPointerException.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
	  tracker.a(new com.google.android.gms.analytics.i()
	  .a(category)
	  .b(action)
	  .c(label)
	  .a(value.longValue())
	  .a());
	}

	/**
	 * This builds the same hit with the same calls as sendEvent.
	 */
	public void sendTiming(String category, String action, String label, Long value) {
	  tracker.a(new com.google.android.gms.analytics.i()
	  .a(category)
	  .b(action)
	  .c(label)
	  .a(value.longValue())
	  .a());
	  
	}
}
