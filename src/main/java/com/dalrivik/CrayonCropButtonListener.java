/*
 * Switches the crayon screen to PatchActivity's cropper mode when its button is clicked.
 */
package com.dalrivik;

import android.view.View;

final class CrayonCropButtonListener implements View.OnClickListener {
	private CrayonActivity activity;

	CrayonCropButtonListener(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public void onClick(View v) {
		activity.setMode(PatchActivity.MODE_CROPPER);
	}

}
