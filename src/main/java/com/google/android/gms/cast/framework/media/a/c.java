/*
 * Relays a seek bar's events to every position updater held in the set d of the given b, reading
 * the set on each event so updaters added later are included.
 */
package com.google.android.gms.cast.framework.media.a;

import android.widget.SeekBar;

import com.google.android.gms.internal.chr;

// Forwards seek bar events to the bound position text views.
final class c implements SeekBar.OnSeekBarChangeListener {
    private b a;

    c(b mediaController) {
        this.a = mediaController;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags push the new progress; programmatic changes are ignored.
        if (fromUser) {
            for (chr updater : this.a.d) {
                updater.a(progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        for (chr updater : this.a.d) {
            // Passes false when a drag starts and true when it stops, always to all updaters.
            updater.a(false);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        for (chr updater : this.a.d) {
            updater.a(true);
        }
    }
}
