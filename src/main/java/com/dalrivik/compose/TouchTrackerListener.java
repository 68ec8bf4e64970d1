/*
 * Drag callback on the compose view. onDragStart decides once per drag what the finger holds and
 * saves it in control; onDragMove applies each move to the active patch accordingly, commits the
 * tracker's down point and shows the layer list on the side away from the patch. findPatch is
 * shared with TapListener.
 */
package com.dalrivik.compose;

import android.graphics.Matrix;
import android.graphics.Point;

import com.dalrivik.DragCallback;
import com.dalrivik.TouchTracker;

/**
 * One-finger drag. A drag that starts on the active patch's rotate, scale or tilt control drags
 * that control; otherwise the topmost movable patch under the finger becomes active, and the drag
 * warps its mesh while editing, else moves it. The layer list shows on the other side.
 */
final class TouchTrackerListener extends DragCallback
{
    private ComposeView view;
    /**
     * Control key chosen at drag start: 1, 2 or 3, or -1 for the patch itself.
     */
    private int control = -1;

    TouchTrackerListener(ComposeView view)
    {
        this.view = view;
    }

    /**
     * The topmost patch under the point, skipping the background, or null.
     */
    static PatchDrawInfo findPatch(ComposeView view, Point point)
    {
        PatchComposeInfo info = view.composeInfo;
        // Scans from the end of the list, shown at the top of the layer list, so the first hit is
        // the topmost.
        for (int i = info.patches.size() - 1; i >= 0; i--)
        {
            if (info.isMovable(i) && ComposeView.isPointInPatch(view, point, info.patches.get(i)))
            {
                return info.patches.get(i);
            }
        }
        return null;
    }

    @Override
    public final boolean onDragStart(TouchTracker tracker)
    {
        control = -1;
        PatchComposeInfo info = view.composeInfo;
        if (info == null || view.viewMatrix == null)
        {
            return true;
        }
        Point down = tracker.getDownPoint();
        if (info.activePatch != null)
        {
            control = info.activePatch.hitTestControl(view.viewMatrix, down);
        }
        // Other control keys, such as 4 to 7, count as a drag on the patch; if no patch is under
        // the point, the active patch stays.
        if (control != 1 && control != 2 && control != 3)
        {
            control = -1;
            PatchDrawInfo hit = findPatch(view, down);
            if (hit != null)
            {
                info.setActivePatch(hit);
            }
        }
        return true;
    }

    @Override
    public final boolean onDragMove(TouchTracker tracker)
    {
        PatchComposeInfo info = view.composeInfo;
        if (info == null || info.activePatch == null || view.viewMatrix == null)
        {
            return true;
        }
        PatchDrawInfo p = info.activePatch;
        // Any drag move cancels a pending long press.
        ComposeView.resetLongPressPending(view, false);
        if (control != -1)
        {
            p.dragControlPoint(view.viewMatrix, control, tracker.getLastPoint());
        }
        else if (p.isEditing())
        {
            p.dragMesh(view.viewMatrix, tracker.getDownPoint(), tracker.getLastPoint());
        }
        else
        {
            // The finger's move in view pixels, mapped back into composition units.
            Point delta = tracker.getDelta();
            Matrix inverse = new Matrix();
            view.viewMatrix.invert(inverse);
            float[] move = new float[]{delta.x, delta.y};
            // mapVectors ignores translation: with a view scale of 2, a delta of 10,4 becomes 5,2.
            inverse.mapVectors(move);
            // The int cast drops fractions, so 2.7 moves 2 units.
            p.offset.x += (int) move[0];
            p.offset.y += (int) move[1];
        }
        tracker.commitDown();
        if (view.layerListController != null)
        {
            // With width 720, an offset.x of 100 puts the list on the right.
            view.layerListController.showLayerList(p.offset.x < info.width / 2
                    ? LayerListController.ALIGN_RIGHT : LayerListController.ALIGN_LEFT);
        }
        return true;
    }
}
