/*
 * Turns a view's touch events into a one-pointer drag for a DragCallback. A down, or a one-pointer
 * move while not pressed, records the down point and calls onDragStart. Later one-pointer moves
 * update the delta and last point and call onDragMove, and any other action clears the delta.
 * getOffset adds that delta to a base the callback sets with setOffset.
 */
package com.dalrivik;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

public class TouchTracker {
    private int deltaX = 0;
    private int deltaY = 0;
    private int downX;
    private int downY;
    /**
     * Called without a null check, so it must be non-null.
     */
    private DragCallback listener = null;
    private int lastX = 0;
    private int lastY = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean pressed;

    static {
        TouchTracker.class.getSimpleName();
    }

    public TouchTracker(Context context, DragCallback listener) {
        this.listener = listener;
    }

    private void onDown(int x, int y) {
        this.downX = x;
        this.downY = y;
        this.lastX = x;
        this.lastY = y;
        this.pressed = true;
        this.listener.onDragStart(this);
    }

    private void onUp(int x, int y) {
        this.pressed = false;
        this.deltaX = 0;
        this.deltaY = 0;
        this.lastX = x;
        this.lastY = y;
    }

    public final Point getOffset() {
        return new Point(this.offsetX + this.deltaX, this.offsetY + this.deltaY);
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        int count = motionEvent.getPointerCount();
        // Only the first pointer is read, truncated to whole pixels.
        int x = (int) motionEvent.getX(0);
        int y = (int) motionEvent.getY(0);
        // Every other action, including up and cancel, ends the drag.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (count == 1) {
                    // A move without a down, such as after a second pointer ended the drag, starts
                    // a new drag here.
                    if (!this.pressed) {
                        onDown(x, y);
                        break;
                    }
                    if (this.pressed) {
                        // Down at (100, 50) and a move to (130, 40) give delta (30, -10).
                        this.deltaX = x - this.downX;
                        this.deltaY = y - this.downY;
                        this.lastX = x;
                        this.lastY = y;
                        this.listener.onDragMove(this);
                    }
                    break;
                }
                // a move with several pointers ends the drag
            default:
                onUp(x, y);
                break;
        }
    }

    public final Point getDownPoint() {
        return new Point(this.downX, this.downY);
    }

    /**
     * Later deltas are measured from the last point.
     */
    public final void commitDown() {
        this.downX = this.lastX;
        this.downY = this.lastY;
    }

    public final Point getLastPoint() {
        return new Point(this.lastX, this.lastY);
    }

    public final Point getDelta() {
        return new Point(this.deltaX, this.deltaY);
    }
}
