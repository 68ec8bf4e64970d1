/*
 * Pinch handler that multiplies the patch view's zoom by each scale step and redraws; for example,
 * factors 1.1 then 1.1 take zoom from 1.0 to 1.21.
 */
package com.dalrivik;

import android.view.ScaleGestureDetector;

final class PatchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private PatchView patchView = null;

	PatchScaleListener(PatchView view) {
		super();
		patchView = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		patchView.zoom *= detector.getScaleFactor();
		patchView.invalidate();
		return true;
	}
}
