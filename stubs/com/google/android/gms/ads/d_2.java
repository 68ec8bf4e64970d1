// Stand-in for the Google Mobile Ads AdRequest: an opaque value that no ad server reads.
package com.google.android.gms.ads;

public final class d_2 {
    d_2() {
    }
}
