// Stand-in for Google Cast's CastContext (obfuscated name): no cast device is ever found.
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class a {
    private final i a = new i();

    private a() {
    }

    public static a a(Context context) {
        // Gives a new instance on every call, unlike Cast's CastContext, which hands back one
        // shared instance.
        return new a();
    }

    public final i b() {
        return this.a;
    }
}
