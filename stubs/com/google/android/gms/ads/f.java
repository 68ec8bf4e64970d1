// Stand-in for the Google Mobile Ads AdSize: the two sizes the app names.
package com.google.android.gms.ads;

public final class f {
    // large banner
    public static final f e = new f();
    // banner
    public static final f g = new f();

    private f() {
    }
}
