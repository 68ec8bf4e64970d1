/*
 * Binds the textColorSeek bar, ranged 0 to 360, to the text colour through the info's getColor and
 * setColor accessors.
 */
package com.dalrivik.compose;

import com.dalrivik.R;

final class TextColorSeekBinding extends SeekBinding {
    TextColorSeekBinding(DrawOptionDialog owner, int seekBarId, int low, int high) {
        super(owner, R.id.textColorSeek, 0, 360);
    }

    @Override
    final int getValue() {
        return owner.info.getColor();
    }

    @Override
    final void setValue(int value) {
        owner.info.setColor(value);
    }
}
