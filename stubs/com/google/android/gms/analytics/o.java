// Stand-in for Google Analytics' Tracker under its obfuscated name (same thing as Tracker): records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public final class o extends Tracker {
    o() {
    }

    public final void a(boolean exceptionReporting) {
    }

    public final void b(boolean autoActivityTracking) {
    }

    public final void c(boolean advertisingIdCollection) {
    }

    public final void a(String screenName) {
    }

    public final void a(Map<String, String> hit) {
        send(hit);
    }
}
