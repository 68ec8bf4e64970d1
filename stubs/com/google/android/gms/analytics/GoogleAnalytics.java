// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that record nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object on each call, where the real one returns a single shared instance.
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int dispatchPeriodSeconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
