/*
 * Callback told when an integer value changes or is reset.
 */
package com.dalrivik;

public interface ValueListener {
    void onValueChanged(int i);

    void onValueReset(int i);
}
