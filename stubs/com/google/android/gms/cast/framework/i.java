// Stand-in for Google Cast's SessionManager (obfuscated name): there is never a current session.
package com.google.android.gms.cast.framework;

public final class i {
    i() {
    }

    /**
     * The listener is dropped, unlike Cast, which keeps it and calls it on session changes.
     */
    public final void a(j listener, Class<? extends g> sessionClass) {
    }

    public final void b(j listener, Class<? extends g> sessionClass) {
    }

    public final b b() {
        return null;
    }
}
