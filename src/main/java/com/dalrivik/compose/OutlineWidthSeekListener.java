/*
 * Seek bar listener of DrawOptionDialog that writes each progress value into the owner's info as
 * it changes and settles the preview when the finger lifts.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

/**
 * Progress is used as the outline width itself. Each move redraws with the in-drag preview.
 */
final class OutlineWidthSeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    OutlineWidthSeekListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int offset, boolean flag) {
        owner.info.setOutlineWidth(offset);
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (Math.abs(owner.info.outlineWidth) < 0) {
            owner.info.setOutlineWidth(0);
            seekBar.setProgress(0);
        } else if (Math.abs(owner.info.outlineWidth) > 20) {
            // A width above 20, such as 25, is set to 20 in both the info and the bar.
            owner.info.setOutlineWidth(20);
            seekBar.setProgress(20);
        }
        // Runs after any clamping, so the settled preview shows the stored width.
        owner.updatePreview(false);
    }
}
