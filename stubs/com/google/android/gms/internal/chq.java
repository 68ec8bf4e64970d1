// Stand-in for a Google Cast UI controller (stream duration text): no cast session ever binds it.
package com.google.android.gms.internal;

import android.view.View;
import android.widget.TextView;

public final class chq extends com.google.android.gms.cast.framework.media.a.a {
    public chq(TextView textView, String invalidText, View view) {
    }
}
