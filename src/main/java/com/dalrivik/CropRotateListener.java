/*
 * Adds each step from the rotation detector to the CropView's integer rotation, scaled by 360/π
 * and truncated toward zero.
 */
package com.dalrivik;

final class CropRotateListener extends RotationListener {
    private CropView cropView;

    CropRotateListener(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final boolean onRotate(RotationGestureDetector detector) {
        this.cropView.rotation = (int) (this.cropView.rotation + detector.getRotation() * 2.0F * 180.0F / Math.PI);
        return true;
    }
}
