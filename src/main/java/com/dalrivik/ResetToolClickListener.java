package com.dalrivik;

import android.view.View;

final class ResetToolClickListener implements View.OnClickListener {
	private CrayonActivity activity;

	ResetToolClickListener(CrayonActivity activity) {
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
