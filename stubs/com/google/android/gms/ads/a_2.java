// Stand-in for the Google Mobile Ads AdListener: no ad ever loads, so nothing calls these.
package com.google.android.gms.ads;

public class a_2 {
    public a_2() {
    }

    public void a() {
    }

    public void c() {
    }
}
