/*
 * Turns seek progress into inverse alpha, refreshing the preview with true while dragging and with
 * false on release, with no snapping.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    OpacitySeekListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int opacity, boolean flag) {
        owner.info.dirty = true;
        // Higher progress means more transparent: progress 55 gives alpha 200.
        owner.info.alpha = 0xff - opacity;
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        owner.updatePreview(false);
    }

}
