/*
 * Sets colour rotation from seek progress, refreshing the preview while dragging, and on release
 * snaps small rotations to zero before a final refresh.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class RotationSeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    RotationSeekListener(DrawOptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int value, boolean flag) {
        owner.info.setColorRotation(value);
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // A release at 4 snaps both value and bar to 0; 5 stays.
        if (Math.abs(owner.info.colorRotation) < 5F) {
            owner.info.setColorRotation(0.0F);
            seekBar.setProgress(0);
        }

        owner.updatePreview(false);
    }

}
