// Stand-in for the Google Mobile Ads InterstitialAd: it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class i {
    public i(Context context) {
    }

    public final void a(String adUnitId) {
    }

    public final void a(a_2 adListener) {
    }

    public final void a(d_2 adRequest) {
    }

    public final boolean a() {
        return false;
    }

    public final void b() {
    }
}
