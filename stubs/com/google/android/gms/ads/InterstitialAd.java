// Stand-in for the Google Mobile Ads InterstitialAd: it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public final void setAdUnitId(String adUnitId) {
    }

    public final void setAdListener(AdListener adListener) {
    }

    public final void loadAd(AdRequest adRequest) {
    }

    public final boolean isLoaded() {
        return false;
    }

    public final void show() {
    }
}
