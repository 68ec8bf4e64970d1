// Stand-in for the Google Mobile Ads AdListener: no ad ever loads, so nothing calls these.
package com.google.android.gms.ads;

public class AdListener {
    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
