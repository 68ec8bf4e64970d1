// Stand-in for a Google Cast UI controller (cover art): no cast session ever binds it.
package com.google.android.gms.internal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.media.ImageHints;

public final class cgy extends com.google.android.gms.cast.framework.media.a.a {
    public cgy(ImageView imageView, Activity activity, ImageHints imageHints, int placeholderResId, View placeholderView) {
    }
}
