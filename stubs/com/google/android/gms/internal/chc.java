// Stand-in for a Google Cast UI controller (loading indicator): no cast session ever binds it.
package com.google.android.gms.internal;

import android.view.View;

public final class chc extends com.google.android.gms.cast.framework.media.a.a {
    public chc(View view) {
    }
}
