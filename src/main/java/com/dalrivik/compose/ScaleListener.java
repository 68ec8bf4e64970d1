/*
 * Multiplies the active patch's scale by each event's factor; with no patch the event is still
 * consumed.
 */
package com.dalrivik.compose;

import android.view.ScaleGestureDetector;

/**
 * Pinch: scales the active patch by the gesture's factor.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    private ComposeView view;

    ScaleListener(ComposeView view)
    {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector)
    {
        if (view.composeInfo != null && view.composeInfo.activePatch != null)
        {
            PatchDrawInfo p = view.composeInfo.activePatch;
            // Returning true makes the detector restart its factor from this event, so factors
            // compound: a scale of 1.5 times 1.2 gives 1.8.
            p.setScale(p.getScale() * detector.getScaleFactor());
        }
        return true;
    }
}
