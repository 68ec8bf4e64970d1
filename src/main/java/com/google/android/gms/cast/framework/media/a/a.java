/*
 * Base for media UI controllers that keep the media client of the current cast session, and offer
 * c() and d() as empty hooks for subclasses.
 */
package com.google.android.gms.cast.framework.media.a;

public abstract class a {
    private com.google.android.gms.cast.framework.media.c a_3;

    public final com.google.android.gms.cast.framework.media.c a() {
        return this.a_3;
    }

    public void a(com.google.android.gms.cast.framework.b castSession) {
        // A null session clears the field, as b() does.
        if (castSession != null) {
            this.a_3 = castSession.a();
        } else {
            this.a_3 = null;
        }
    }

    public void b() {
        this.a_3 = null;
    }

    public void c() {
    }

    public void d() {
    }
}
