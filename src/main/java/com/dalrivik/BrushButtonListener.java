/*
 * Click handler of the brush button. It puts the crayon view into touch mode 4 and refreshes the
 * buttons, and does nothing when snapView1 is absent.
 */
package com.dalrivik;

import android.view.View;

final class BrushButtonListener implements View.OnClickListener {
	private CrayonActivity activity;

	BrushButtonListener(CrayonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PatchView view = (CrayonView) activity.findViewById(R.id.snapView1);
		if (view != null) {
			view.touchMode = 4;
			activity.updateButtons();
		}
	}

}
