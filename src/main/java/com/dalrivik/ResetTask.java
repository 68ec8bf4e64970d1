package com.dalrivik;

final class ResetTask extends PatchListener {

	private CrayonActivity activity;

	ResetTask(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public final void reset() {
		activity.isImageReady = true;
		activity.updateButtons();
	}

}
