/*
 * Dialog button handler that resets the activity's view through the static
 * CrayonActivity.resetView, whichever button was pressed.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
	private CrayonActivity activity;

	ResetClickListener(CrayonActivity crayonActivity) {
		activity = crayonActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CrayonActivity.resetView(activity);
	}

}
