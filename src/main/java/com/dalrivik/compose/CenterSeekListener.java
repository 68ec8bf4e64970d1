/*
 * Drives saturation from a seek bar: each progress step sets it and refreshes the preview with
 * true, and releasing the bar snaps near-centre values to 127 before a final refresh with false.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class CenterSeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    CenterSeekListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int center, boolean flag) {
        owner.info.setSaturation(center);
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps anything within 9 of 127: a release at 120 or 136 becomes 127, while 137 stays.
        if (Math.abs(owner.info.saturation - 127) < 10) {
            owner.info.setSaturation(127);
            seekBar.setProgress(127);
        }
        owner.updatePreview(false);
    }

}
