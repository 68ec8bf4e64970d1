/*
 * Maps seek progress to a contrast centred on 127, refreshing the preview while dragging and
 * snapping small values back to zero on release.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class CenteredAmountSeekListener implements SeekBar.OnSeekBarChangeListener {

    private DrawOptionDialog owner;

    CenteredAmountSeekListener(DrawOptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int amount, boolean flag) {
        // Progress 0 gives -1.0, 127 gives 0.0 and 254 gives 1.0.
        owner.info.setContrast((float) (amount - 127) / 127F);
        owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 115 gives about -0.094 and snaps back to 127; 114 gives about -0.102 and stays.
        if (Math.abs(owner.info.contrast) < 0.1D) {
            owner.info.setContrast(0.0F);
            seekBar.setProgress(127);
        }
        owner.updatePreview(false);
    }

}
