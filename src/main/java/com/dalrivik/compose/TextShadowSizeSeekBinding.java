package com.dalrivik.compose;

import com.dalrivik.R;

final class TextShadowSizeSeekBinding extends SeekBinding {
    private DrawOptionDialog owner6;

    /**
     * The bar always spans 0 to 10, whatever limits are passed in. Progress is the shadow radius,
     * unscaled.
     */
    TextShadowSizeSeekBinding(DrawOptionDialog owner, int defaultLow, int defaultHigh, int highLimit) {
        super(owner, R.id.textShadowSizeSeek, 0, 10);
        owner6 = owner;
    }

    @Override
    final int getValue() {
        return owner6.info.shadowRadius;
    }

    @Override
    final void setValue(int value) {
        owner6.info.setShadowRadius(value);
    }
}
