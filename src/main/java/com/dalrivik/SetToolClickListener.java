package com.dalrivik;

import android.view.View;

final class SetToolClickListener implements View.OnClickListener {
	private CrayonActivity activity;

	SetToolClickListener(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public void onClick(View v) {
		activity.setMode(0x2);
	}

}
