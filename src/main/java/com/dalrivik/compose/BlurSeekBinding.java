/*
 * Binds the blurSeek bar, ranged 0 to 10, to the blur radius, reading the field directly and
 * writing through setBlurRadius.
 */
package com.dalrivik.compose;

import com.dalrivik.R;

final class BlurSeekBinding extends SeekBinding {
    BlurSeekBinding(DrawOptionDialog owner, int seekBarId, int low, int high) {
        super(owner, R.id.blurSeek, 0, 10);
    }

    @Override
    final int getValue() {
        return owner.info.blurRadius;
    }

    @Override
    final void setValue(int radius) {
        owner.info.setBlurRadius(radius);
    }
}
