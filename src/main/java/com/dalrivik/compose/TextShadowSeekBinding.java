/*
 * Binds the textShadowSeek bar, ranged 0 to 360, to the text shadow colour through getShadowColor
 * and setShadowColor.
 */
package com.dalrivik.compose;

import com.dalrivik.R;

final class TextShadowSeekBinding extends SeekBinding {
    TextShadowSeekBinding(DrawOptionDialog owner, int seekBarId, int low, int high) {
        super(owner, R.id.textShadowSeek, 0, 360);
    }

    @Override
    final int getValue() {
        return owner.info.getShadowColor();
    }

    @Override
    final void setValue(int value) {
        owner.info.setShadowColor(value);
    }
}
