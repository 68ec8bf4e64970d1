// Stand-in for the Google Mobile Ads AdView: an empty view that never loads an ad and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
        // Hidden from the start, so it takes no layout space, unlike the real view.
        setVisibility(View.GONE);
    }

    public final void setAdSize(AdSize adSize) {
    }

    public final void setAdUnitId(String adUnitId) {
    }

    public final void loadAd(AdRequest adRequest) {
    }

    public final boolean isLoading() {
        return false;
    }

    public final void destroy() {
    }
}
