// Stand-in for Google Cast's CastSession (obfuscated name).
package com.google.android.gms.cast.framework;

public abstract class b extends g {
    public abstract com.google.android.gms.cast.framework.media.c a();
}
