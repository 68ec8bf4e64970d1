// Stand-in for Google Analytics' GoogleAnalytics under its obfuscated name (same thing as GoogleAnalytics).
package com.google.android.gms.analytics;

import android.content.Context;

public final class f extends GoogleAnalytics {
    private f() {
    }

    public static f a(Context context) {
        return new f();
    }

    public final void b(int dispatchPeriodSeconds) {
    }

    public final o a(String trackingId) {
        return new o();
    }
}
