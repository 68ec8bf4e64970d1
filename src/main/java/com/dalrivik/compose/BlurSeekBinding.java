package com.dalrivik.compose;

import com.dalrivik.R;

final class BlurSeekBinding extends SeekBinding {
    private DrawOptionDialog owner2;

    /**
     * The bar always spans 0 to 10, whatever limits are passed in.
     */
    BlurSeekBinding(DrawOptionDialog owner, int defaultLow, int defaultHigh, int highLimit) {
        super(owner, R.id.blurSeek, 0, 10);
        owner2 = owner;
    }

    @Override
    final int getValue() {
        return owner2.info.blurRadius;
    }

    @Override
    final void setValue(int radius) {
        owner2.info.setBlurRadius(radius);
    }
}
