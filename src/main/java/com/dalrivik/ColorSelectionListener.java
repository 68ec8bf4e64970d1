/*
 * Receives picked colors, forces them fully opaque, sets them as the activity's brush color and
 * refreshes the buttons.
 */
package com.dalrivik;

final class ColorSelectionListener implements ValueListener {
	private CrayonActivity activity;
	private CrayonView crayonView;

	ColorSelectionListener(CrayonActivity activity, CrayonView view) {
		this.activity = activity;
		crayonView = view;
	}

	@Override
	public void onValueChanged(int color) {
		// OR-ing with 0xff000000 sets the alpha byte to 255, e.g. 0x00336699 becomes 0xff336699.
		CrayonActivity.setBrushColor(activity, color | 0xff000000);
		// Only a changed color switches the view to touch mode 4; a reset keeps the current mode.
		crayonView.touchMode = 4;
		activity.updateButtons();
	}

	@Override
	public void onValueReset(int color) {
		CrayonActivity.setBrushColor(activity, color | 0xff000000);
		activity.updateButtons();
	}
}
