// Stand-in for the Google Mobile Ads AdSize: the two sizes the app names.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Both sizes carry no dimensions here, unlike the real 320x50 banner and 320x100 large banner.
     */
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
