// Stand-in for a Google Cast UI controller (mute toggle): no cast session ever binds it.
package com.google.android.gms.internal;

import android.app.Activity;
import android.widget.ImageView;

public final class chd extends com.google.android.gms.cast.framework.media.a.a {
    public chd(ImageView imageView, Activity activity) {
    }
}
