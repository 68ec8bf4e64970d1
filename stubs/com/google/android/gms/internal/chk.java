// Stand-in for a Google Cast UI controller (skip / rewind button): no cast session ever binds it.
package com.google.android.gms.internal;

import android.view.View;

public final class chk extends com.google.android.gms.cast.framework.media.a.a {
    public chk(View view, long skipMillis) {
    }
}
