/*
 * Base drag callback whose start and move hooks accept every event.
 */
package com.dalrivik;

public class DragCallback {
    public boolean onDragStart(TouchTracker touchTracker) {
        return true;
    }

    public boolean onDragMove(TouchTracker touchTracker) {
        return true;
    }
}
