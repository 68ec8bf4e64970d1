// Stand-in for the Google Mobile Ads AdView: an empty view that never loads an ad and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class g extends FrameLayout {
    public g(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public final void a(f adSize) {
    }

    public final void a(String adUnitId) {
    }

    public final void a(d_2 adRequest) {
    }

    public final boolean a() {
        return false;
    }

    public final void e() {
    }
}
