// Stand-in for a Google Cast UI controller (cast button): no cast session ever binds it.
package com.google.android.gms.internal;

import android.app.Activity;
import android.view.View;

public final class cgw extends com.google.android.gms.cast.framework.media.a.a {
    public cgw(View view, Activity activity) {
    }
}
