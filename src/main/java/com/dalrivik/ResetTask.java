package com.dalrivik;

final class ResetTask extends EditTool {

	private CrayonActivity activity;

	ResetTask(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public final void reset() {
		activity.resetRequested = true;
		activity.updateButtons();
	}

}
