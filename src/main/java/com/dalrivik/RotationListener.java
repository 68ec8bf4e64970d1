/*
 * Base rotation listener whose onRotate ignores the detector and returns true.
 */
package com.dalrivik;

public class RotationListener {
	public boolean onRotate(RotationGestureDetector detector) {
		return true;
	}
}
