// Stand-in for a Google Cast UI controller (seek bar): no cast session ever binds it.
package com.google.android.gms.internal;

import android.widget.SeekBar;

public final class chi extends com.google.android.gms.cast.framework.media.a.a {
    public chi(SeekBar seekBar, long updateMillis, SeekBar.OnSeekBarChangeListener listener) {
    }
}
