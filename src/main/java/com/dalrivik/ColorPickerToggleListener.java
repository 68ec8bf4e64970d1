/*
 * Click handler that toggles the color picker layout: it shows the layout when it is hidden and
 * hides it when it is shown.
 */
package com.dalrivik;

import android.view.View;

final class ColorPickerToggleListener implements View.OnClickListener {

	private CrayonActivity activity;

	ColorPickerToggleListener(CrayonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View pickerLayout = activity.findViewById(R.id.colorPickerLayout);

		// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE; hiding uses GONE so
		// the layout gives up its space.
		if (pickerLayout.getVisibility() == View.VISIBLE) {
			pickerLayout.setVisibility(View.GONE);
		} else {
			pickerLayout.setVisibility(View.VISIBLE);
		}
	}

}
