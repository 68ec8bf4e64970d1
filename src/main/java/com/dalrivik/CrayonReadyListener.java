/*
 * Marks the crayon image as ready once the mask is ready, then refreshes the buttons.
 */
package com.dalrivik;

final class CrayonReadyListener extends PatchListener {

	private CrayonActivity activity;

	CrayonReadyListener(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public final void onMaskReady() {
		activity.isImageReady = true;
		activity.updateButtons();
	}

}
