/*
 * Asks for confirmation before the crayon drawing is cleared. Only the Ok button acts, through
 * ClearConfirmOkListener, which is given this listener to reach the activity.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.View;

final class CrayonClearButtonListener implements View.OnClickListener {

	final CrayonActivity activity;

	CrayonClearButtonListener(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.clear_confirm).setPositiveButton(
				android.R.string.ok, new ClearConfirmOkListener(this))
				.setNegativeButton(android.R.string.no, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
