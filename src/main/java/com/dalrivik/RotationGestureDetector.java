/*
 * Tracks the angle of the line between two touching fingers and reports its change on each move.
 * The first two-finger move only records a start angle once the fingers are more than 5 pixels
 * apart; later moves store the angle change in rotation, read through getRotation, and call the
 * listener. A move with another finger count, or a pointer lifting, resets the gesture.
 */
package com.dalrivik;

import android.content.Context;
import android.view.MotionEvent;

public class RotationGestureDetector {

	private float lastAngle;
	private float startAngle;
	private float rotation;
	private boolean pinching = false;

	private RotationListener listener = null;

	public RotationGestureDetector(Context context, RotationListener list) {
		listener = list;
	}

	private static float angleBetween(float x1, float y1, float x2, float y2) {

		// The arctangent of the slope lies between -PI/2 and PI/2, so the line's direction is
		// ignored; equal x values divide by zero and give plus or minus PI/2 when dy is nonzero.
		return (float) Math.atan((y2 - y1) / (x2 - x1));
	}

	public final void onTouchEvent(MotionEvent event) {

		float x[] = new float[2], y[] = new float[2];

		int action = event.getActionMasked();
		int count = event.getPointerCount();

		switch (action) {

		case MotionEvent.ACTION_MOVE:

			if (count != 2) {
				pinching = false;
				break;
			}

			x[0] = event.getX(0);
			y[0] = event.getY(0);
			x[1] = event.getX(1);
			y[1] = event.getY(1);

			if (!pinching) { // first move
				float dx = x[1] - x[0], dy = y[1] - y[0];

				float dist = (float) Math.sqrt(dx * dx + dy * dy);
				float threshold = 5.0f;

				if (dist > threshold) {
					pinching = true;
					startAngle = angleBetween(x[0], y[0], x[1], y[1]);
					lastAngle = startAngle;
				}
			} else { // second and subsequent move
				float angle = angleBetween(x[0], y[0], x[1], y[1]);

				rotation = angle - lastAngle;

				double threshold = 2.199114857512855; // about 0.7 * PI

				// Angles wrap at plus or minus PI/2, so a line turning past vertical jumps by
				// about PI; for example, going from 1.5 to -1.5 gives -3.0, which is corrected to
				// about 0.14.
				if (rotation > threshold) { // crossing x-axis
					rotation -= Math.PI;
				} else if (rotation < -threshold) { // crossing x-axis too
					rotation += Math.PI;
				}

				lastAngle = angle;

				if (listener != null) {
					listener.onRotate(this);
				}
			}

			break;

		case MotionEvent.ACTION_POINTER_UP:
			pinching = false;
			break;
		}

	}

	public final float getRotation() {
		return rotation;
	}

	@SuppressWarnings("unused")
	private static final String TAG = RotationGestureDetector.class.getSimpleName();

}
