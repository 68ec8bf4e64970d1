/*
 * On click, builds and shows a confirmation dialog with the magic warning text. Yes hands control
 * to MagicConfirmListener and cancel to CancelClickListener.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.View;

final class MagicWarningClickListener implements View.OnClickListener {

	/**
	 * Package-visible so both dialog listeners can reach the activity and view through this
	 * object.
	 */
	final CrayonActivity activity;
	final CrayonView view;

	MagicWarningClickListener(CrayonActivity snapActivity, CrayonView snapView) {
		activity = snapActivity;
		view = snapView;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.crayon_magic_warning);
		builder.setPositiveButton(android.R.string.yes,
				new MagicConfirmListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new CancelClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
