/*
 * Binds the edgeBlurSeek bar, ranged 0 to 30, to the edge blur radius, writing the field directly
 * and marking the info dirty itself.
 */
package com.dalrivik.compose;

import com.dalrivik.R;

final class EdgeBlurSeekBinding extends SeekBinding {
    EdgeBlurSeekBinding(DrawOptionDialog owner, int seekBarId, int low, int high) {
        super(owner, R.id.edgeBlurSeek, 0, 30);
    }

    @Override
    final int getValue() {
        return owner.info.edgeBlurRadius;
    }

    @Override
    final void setValue(int radius) {
        owner.info.edgeBlurRadius = radius;
        owner.info.dirty = true;
    }
}
