// Stand-in for a Google Cast UI controller (skip to next): no cast session ever binds it.
package com.google.android.gms.internal;

import android.view.View;

public final class chm extends com.google.android.gms.cast.framework.media.a.a {
    public chm(View view, int invisibleState) {
    }
}
