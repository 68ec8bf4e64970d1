// Stand-in for Google Cast's RemoteMediaClient (obfuscated name).
package com.google.android.gms.cast.framework.media;

public abstract class c {
    public abstract void a(l listener);

    public abstract void b(l listener);
}
