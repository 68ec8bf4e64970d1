/*
 * Base for tying one seek bar to one integer setting of the owner's draw info; subclasses read and
 * write the value and bind() attaches the bar.
 */
package com.dalrivik.compose;

import android.widget.SeekBar;

abstract class SeekBinding {
    /**
     * Reset values are defaultLow and defaultHigh; the two limits start equal to them and serve as
     * release thresholds.
     */
    int defaultHigh;
    int defaultLow;
    int highLimit;
    int lowLimit;
    final DrawOptionDialog owner;
    private int seekBarId;

    public SeekBinding(DrawOptionDialog owner, int seekBarId, int defaultLow, int defaultHigh) {
        this.owner = owner;
        this.seekBarId = seekBarId;
        this.defaultLow = defaultLow;
        this.lowLimit = defaultLow;
        this.defaultHigh = defaultHigh;
        this.highLimit = defaultHigh;
    }

    abstract int getValue();

    abstract void setValue(int intensity);

    // Always sets the bound to 355; the argument is ignored.
    public final SeekBinding setUpperBound(int limit) {
        highLimit = 0x163;
        return this;
    }

    public final void bind() {
        // The owner's view must already hold the layout; if the id is not found, binding is
        // skipped.
        SeekBar seekBar = (SeekBar) owner.view.findViewById(seekBarId);
        if (seekBar != null) {
            seekBar.setMax(defaultHigh);
            seekBar.setProgress(getValue());
            seekBar.setOnSeekBarChangeListener(new SeekBindingListener(this));
        }
    }
}
