/*
 * Drag handler that moves the patch view's zoom center. On drag start it maps the center into
 * screen space with the view's current matrix, stores the result as the tracker's offset and keeps
 * the inverse matrix; each move maps the tracker offset back through that inverse to get the new
 * center.
 */
package com.dalrivik;

import android.graphics.Matrix;
import android.graphics.Point;

final class MatrixTouchTool extends DragCallback {
	private PatchView patchView = null;
	private Matrix matrix = null;

	MatrixTouchTool(PatchView view) {
		patchView = view;
	}

	@Override
	public final boolean onDragStart(TouchTracker tracker) {

		tracker.getLastPoint();

		float[] pointArray = { patchView.zoomCenter.x, patchView.zoomCenter.y };

		if (null == patchView.currentMatrix)
			return false;

		patchView.currentMatrix.mapPoints(pointArray);

		matrix = new Matrix();
		patchView.currentMatrix.invert(matrix);

		tracker.setOffset((int) pointArray[0], (int) pointArray[1]);

		return true;
	}

	@Override
	public final boolean onDragMove(TouchTracker tracker) {
		// If the retry still finds no matrix, the move returns false and zoomCenter stays as it
		// was.
		if (null == matrix) // patchView's matrix not ready yet
			return onDragStart(tracker); // try again

		Point point = tracker.getOffset();
		float[] pointArray = { point.x, point.y };
		matrix.mapPoints(pointArray);

		patchView.zoomCenter.x = (int) pointArray[0];
		patchView.zoomCenter.y = (int) pointArray[1];

		return true;
	}
}
