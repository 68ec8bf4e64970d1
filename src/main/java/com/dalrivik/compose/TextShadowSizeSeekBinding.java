/*
 * Binds the textShadowSizeSeek bar, ranged 0 to 10, to the text shadow radius, reading the field
 * and writing through setShadowRadius.
 */
package com.dalrivik.compose;

import com.dalrivik.R;

final class TextShadowSizeSeekBinding extends SeekBinding {
    TextShadowSizeSeekBinding(DrawOptionDialog owner, int seekBarId, int low, int high) {
        super(owner, R.id.textShadowSizeSeek, 0, 10);
    }

    @Override
    final int getValue() {
        return owner.info.shadowRadius;
    }

    @Override
    final void setValue(int value) {
        owner.info.setShadowRadius(value);
    }
}
