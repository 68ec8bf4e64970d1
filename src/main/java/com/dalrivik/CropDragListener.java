/*
 * Edits a CropView's crop from one-finger drags: a drag that starts on a handle moves one edge of
 * the crop rectangle, and any other drag pans the view. onDragStart picks the mode and seeds the
 * tracker's offset from the view, and onDragMove writes the results into the view's fields.
 */
package com.dalrivik;

import android.graphics.Point;

final class CropDragListener extends DragCallback {
    private CropView cropView;
    private int dragMode = 0;
    private int dragEdge = 0;

    CropDragListener(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final boolean onDragStart(TouchTracker touchTracker) {
        Point touchPoint = touchTracker.getLastPoint();
        // A negative result is taken as a miss, so the drag pans.
        int handle = this.cropView.findHandle(touchPoint);
        if (handle >= 0) {
            this.dragMode = 1;
            this.dragEdge = handle;
            touchTracker.setOffset(this.cropView.offsetX, this.cropView.offsetY);
            return true;
        }
        this.dragMode = 0;
        touchTracker.setOffset(this.cropView.offsetX, this.cropView.offsetY);
        return true;
    }

    @Override
    public final boolean onDragMove(TouchTracker touchTracker) {
        // The pan start plus the finger's travel: offset (10, 0) and a 5-pixel move right give
        // (15, 0).
        Point delta = touchTracker.getOffset();
        if (this.dragMode == 0) {
            this.cropView.offsetX = delta.x;
            this.cropView.offsetY = delta.y;
        } else {
            Point last = touchTracker.getLastPoint();
            switch (this.dragEdge) {
                case 0:
                    this.cropView.cropRect.left = last.x;
                    this.cropView.defaultHandles = false;
                    break;
                case 1:
                    this.cropView.cropRect.top = last.y;
                    this.cropView.defaultHandles = false;
                    break;
                case 2:
                    this.cropView.cropRect.right = last.x;
                    // While defaultHandles holds, the left edge mirrors the right: in a 1000-wide
                    // view, right at 800 puts left at 200. Moving the left or top edge turns this
                    // off.
                    if (this.cropView.defaultHandles) {
                        this.cropView.cropRect.left = this.cropView.viewWidth - last.x;
                        break;
                    }
                    break;
                case 3:
                    this.cropView.cropRect.bottom = last.y;
                    if (this.cropView.defaultHandles) {
                        this.cropView.cropRect.top = this.cropView.viewHeight - last.y;
                        break;
                    }
                    break;
            }
        }
        return true;
    }
}
