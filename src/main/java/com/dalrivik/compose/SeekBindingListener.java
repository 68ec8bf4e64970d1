/*
 * Generic listener for a SeekBinding: each progress step writes the value and refreshes the
 * preview with true; release applies the limits and refreshes with false.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

final class SeekBindingListener implements SeekBar.OnSeekBarChangeListener {

    private SeekBinding binding;

    SeekBindingListener(SeekBinding binding) {
        this.binding = binding;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int intensity, boolean flag) {
        binding.setValue(intensity);
        binding.owner.updatePreview(true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (Math.abs(binding.getValue()) < binding.lowLimit) {
            binding.setValue(binding.defaultLow);
            seekBar.setProgress(binding.defaultLow);
        } else if (Math.abs(binding.getValue()) > binding.highLimit) {
            binding.setValue(binding.defaultHigh);
            seekBar.setProgress(binding.defaultHigh);
        }

        binding.owner.updatePreview(false);
    }
}
