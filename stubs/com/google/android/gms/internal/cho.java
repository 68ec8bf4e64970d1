// Stand-in for a Google Cast UI controller (skip to previous): no cast session ever binds it.
package com.google.android.gms.internal;

import android.view.View;

public final class cho extends com.google.android.gms.cast.framework.media.a.a {
    public cho(View view, int invisibleState) {
    }
}
