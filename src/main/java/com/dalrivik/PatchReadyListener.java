/*
 * On mask ready, marks the image ready, refreshes buttons and lets the activity try saving.
 */
package com.dalrivik;

final class PatchReadyListener extends PatchListener {
	private PatchActivity activity = null;

	PatchReadyListener(PatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMaskReady() {
		activity.isImageReady = true;
		activity.updateButtons();
		activity.checkAndSave();
	}
}
