/*
 * Maps seek progress to a brightness centred on 127, refreshing the preview while dragging and
 * snapping near-zero brightness back to the centre on release.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class CenteredFloatSeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    CenteredFloatSeekListener(DrawOptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int value, boolean flag) {
        // Progress 0 gives -1.0, 127 gives 0.0 and 254 gives 1.0.
        owner.info.setBrightness((float) (value - 127) / 127F);
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 139 gives about 0.094 and snaps to 127; 140 gives about 0.102 and stays.
        if (Math.abs(owner.info.brightness) < 0.1D) {
            owner.info.setBrightness(0.0F);
            seekBar.setProgress(127);
        }
        owner.updatePreview(false);
    }
}
