/*
 * Default tap callbacks that do nothing and return true, for subclasses to override; TapDetector
 * ignores the returned values.
 */
package com.dalrivik;

public class TapListener {
    public boolean onSingleTap(TapDetector tapDetector) {
        return true;
    }

    public boolean onDoubleTap(TapDetector tapDetector) {
        return true;
    }
}
