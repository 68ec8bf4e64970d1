/*
 * Tap callback on the compose view; it always returns true and does nothing until composeInfo and
 * viewMatrix are set.
 */
package com.dalrivik.compose;

import android.graphics.Point;

import com.dalrivik.TapDetector;

/**
 * Single tap: on the active patch's option (4) or filter (7) control it asks the select listener
 * for that tool, on the mesh control (5) it toggles editing, on the done control (6) it ends
 * editing; elsewhere it makes the topmost movable patch under the finger active.
 */
final class TapListener extends com.dalrivik.TapListener
{
    private ComposeView view;

    TapListener(ComposeView view)
    {
        this.view = view;
    }

    @Override
    public final boolean onSingleTap(TapDetector detector)
    {
        // Any tap first cancels a pending long press.
        ComposeView.resetLongPressPending(view, false);
        PatchComposeInfo info = view.composeInfo;
        if (info == null || view.viewMatrix == null)
        {
            return true;
        }
        Point point = detector.getLastTapPoint();
        PatchDrawInfo p = info.activePatch;
        // -1 when there is no active patch or no control under the point; other keys, such as the
        // drag controls 1 to 3, do nothing on a tap.
        int key = p != null ? p.hitTestControl(view.viewMatrix, point) : -1;
        // With no toolHandler, keys 4 and 7 match none of the branches, so the tap is dropped
        // rather than selecting a patch.
        if ((key == 4 || key == 7) && view.toolHandler != null)
        {
            view.toolHandler.dispatchTool(p, key);
        }
        else if (key == 5)
        {
            p.setEditing(!p.isEditing());
        }
        else if (key == 6)
        {
            p.setEditing(false);
        }
        else if (key == -1)
        {
            PatchDrawInfo hit = TouchTrackerListener.findPatch(view, point);
            if (hit != null)
            {
                // A tap on empty space leaves the current active patch unchanged.
                info.setActivePatch(hit);
            }
        }
        return true;
    }
}
