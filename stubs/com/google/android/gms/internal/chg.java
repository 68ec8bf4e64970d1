// Stand-in for a Google Cast UI controller (play / pause toggle): no cast session ever binds it.
package com.google.android.gms.internal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public final class chg extends com.google.android.gms.cast.framework.media.a.a {
    public chg(ImageView imageView, Activity activity, Drawable playDrawable, Drawable pauseDrawable, Drawable stopDrawable, View progressView, boolean hideWhenIdle) {
    }
}
