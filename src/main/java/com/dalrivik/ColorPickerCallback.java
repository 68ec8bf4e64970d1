/*
 * Connects the picker's two listener calls to CrayonActivity. Both store the colour through
 * setBrushColor and refresh the buttons. Only onValueChanged also hides the layout that holds the
 * picker.
 */
package com.dalrivik;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Takes the colour picked in the crayon colour picker as the brush colour. A drag sets it as it
 * goes; lifting the finger also closes the picker.
 */
final class ColorPickerCallback implements ValueListener {
	private CrayonActivity activity;
	private LinearLayout layout;

	ColorPickerCallback(CrayonActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onValueChanged(int color) {
		CrayonActivity.setBrushColor(activity, color);
		layout.setVisibility(View.GONE);
		activity.updateButtons();
	}

	@Override
	public void onValueReset(int color) {
		CrayonActivity.setBrushColor(activity, color);
		activity.updateButtons();
	}
}
