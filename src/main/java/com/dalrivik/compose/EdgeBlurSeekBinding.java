package com.dalrivik.compose;

import com.dalrivik.R;

final class EdgeBlurSeekBinding extends SeekBinding {
    private DrawOptionDialog owner3;

    /**
     * The bar always spans 0 to 30, whatever limits are passed in.
     */
    EdgeBlurSeekBinding(DrawOptionDialog owner, int defaultLow, int defaultHigh, int highLimit) {
        super(owner, R.id.edgeBlurSeek, 0, 30);
        owner3 = owner;
    }

    @Override
    final int getValue() {
        return owner3.info.edgeBlurRadius;
    }

    @Override
    final void setValue(int radius) {
        owner3.info.edgeBlurRadius = radius;
        owner3.info.dirty = true;
    }
}
