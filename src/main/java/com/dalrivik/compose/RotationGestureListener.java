/*
 * Rotation callback that changes only the active patch and returns true whether or not one exists.
 */
package com.dalrivik.compose;

import com.dalrivik.RotationGestureDetector;
import com.dalrivik.RotationListener;

/**
 * Two-finger turn: rotates the active patch. Rotation is kept in whole degrees, so the fractions
 * of the small per-event steps are carried over to the next event.
 */
final class RotationGestureListener extends RotationListener
{
    private ComposeView view;
    private float remainder = 0;

    RotationGestureListener(ComposeView view)
    {
        this.view = view;
    }

    @Override
    public final boolean onRotate(RotationGestureDetector detector)
    {
        if (view.composeInfo != null && view.composeInfo.activePatch != null)
        {
            remainder += (float) Math.toDegrees(detector.getRotation());
            // The cast truncates toward zero: 0.7 plus a 0.6 step gives 1.3, which adds 1 degree
            // and keeps 0.3; -1.3 adds -1 and keeps -0.3.
            int degrees = (int) remainder;
            view.composeInfo.activePatch.rotation += degrees;
            remainder -= degrees;
        }
        return true;
    }
}
