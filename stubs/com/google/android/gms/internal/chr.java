// Stand-in for a Google Cast UI controller (stream position text): no cast session ever binds it.
package com.google.android.gms.internal;

import android.widget.TextView;

public final class chr extends com.google.android.gms.cast.framework.media.a.a {
    public chr(TextView textView, long updateMillis, String invalidText) {
    }

    public final void a(int progressMillis) {
    }

    public final void a(boolean followMediaClient) {
    }
}
