// Stand-in for Google Cast's RemoteMediaClient.Listener (obfuscated name).
package com.google.android.gms.cast.framework.media;

public interface l {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();
}
