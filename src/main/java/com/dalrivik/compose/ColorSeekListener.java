/*
 * Feeds seek progress straight into the outline colour, refreshing the preview with true on each
 * step and with false once the bar is released.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    ColorSeekListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int color, boolean flag) {
        owner.info.setOutlineColor(color);
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (Math.abs(owner.info.getOutlineColor()) < 0) {
            owner.info.setOutlineColor(0);
            seekBar.setProgress(0);
        } else if (owner.info.getOutlineColor() > 360) {
            owner.info.setOutlineColor(360);
            seekBar.setProgress(360);
        }

        owner.updatePreview(false);
    }
}
