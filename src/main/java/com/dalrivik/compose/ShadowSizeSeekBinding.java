/*
 * Binds the shadowSizeSeek bar, ranged 0 to 10, to the glow radius, writing the field directly and
 * marking the info dirty itself.
 */
package com.dalrivik.compose;

import com.dalrivik.R;

final class ShadowSizeSeekBinding extends SeekBinding {
    ShadowSizeSeekBinding(DrawOptionDialog owner, int seekBarId, int low, int high) {
        super(owner, R.id.shadowSizeSeek, 0, 10);
    }

    @Override
    final int getValue() {
        return owner.info.glowRadius;
    }

    @Override
    final void setValue(int value) {
        owner.info.glowRadius = value;
        owner.info.dirty = true;
    }
}
