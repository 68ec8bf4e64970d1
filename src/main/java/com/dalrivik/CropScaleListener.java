/*
 * Multiplies the CropView's zoom by each pinch factor and redraws. Returning true makes each
 * factor relative to the last step, so factors compound.
 */
package com.dalrivik;

import android.view.ScaleGestureDetector;

final class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private CropView cropView;

    CropScaleListener(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        this.cropView.zoom *= detector.getScaleFactor();
        this.cropView.invalidate();
        return true;
    }
}
