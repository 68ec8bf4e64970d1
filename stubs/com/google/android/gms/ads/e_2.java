// Stand-in for the Google Mobile Ads AdRequest.Builder: test devices and location are not sent anywhere.
package com.google.android.gms.ads;

import android.location.Location;

public final class e_2 {
    public e_2() {
    }

    public final e_2 b(String testDevice) {
        return this;
    }

    public final e_2 a(Location location) {
        return this;
    }

    public final d_2 a() {
        return new d_2();
    }
}
