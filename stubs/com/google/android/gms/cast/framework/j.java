// Stand-in for Google Cast's SessionManagerListener (obfuscated name).
package com.google.android.gms.cast.framework;

public interface j {
    void a(g session, int error);

    void a(g session, String sessionId);

    void a(g session, boolean wasSuspended);

    void b(g session, int error);

    void c(g session, int reason);
}
