/*
 * Classifies touch streams into single and double taps for a TapListener. ACTION_DOWN stores the
 * first pointer's position and time and arms tracking; ACTION_UP disarms it and, if the pointer
 * moved at most 5 px on each axis within 1000 ms, stores the tap point and reports a double tap
 * when it comes under 500 ms after the last single tap, else a single tap. Other actions are
 * ignored, and getLastTapPoint returns the point of the latest reported tap.
 */
package com.dalrivik;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

public class TapDetector {

    private static final String TAG = TapDetector.class.getSimpleName();

    private boolean tracking;

    private int downX;

    private int downY;

    private long downTime;

    /**
     * Time of the last single tap; it starts at 0, so the first tap is always single.
     */
    private long lastTapTime;

    private TapListener tapListener = null;

    private int deltaX = 0;

    private int deltaY = 0;

    private int tapX = 0;

    private int tapY = 0;

    public TapDetector(Context context, TapListener listener) {
        this.tapListener = listener;
    }

    public final Point getLastTapPoint() {
        // Returns a new Point each call, so callers may change it freely.
        return new Point(tapX, tapY);
    }

    public final void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // only the first pointer is tracked
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downTime = System.currentTimeMillis();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                // Tracking keeps an UP without a matching DOWN from being classified.
                if (tracking) {
                    tracking = false;
                    deltaX = x - downX;
                    deltaY = y - downY;
                    // a tap moves at most 5 px and lasts at most a second
                    if (Math.abs(deltaX) <= 5 && Math.abs(deltaY) <= 5) {
                        long now = System.currentTimeMillis();
                        long delta = now - downTime;
                        if (delta <= 1000) {
                            tapX = x;
                            tapY = y;
                            // Only single taps stamp lastTapTime, so taps ending at 0, 300 and 450
                            // ms report single, double, double, and a fourth at 600 ms is single
                            // again.
                            long elapsed = now - lastTapTime;
                            if(elapsed < 500){
                                tapListener.onDoubleTap(this);
                            } else {
                                lastTapTime = now;
                                tapListener.onSingleTap(this);
                            }
                        }
                    }
                }
                break;
        }
    }

}
