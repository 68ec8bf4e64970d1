/*
 * Confirms a clear. On a dialog button press it finds the drawing view on the clear listener's
 * activity, resets that view's bitmaps, and then has the activity refresh its buttons.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class ClearConfirmOkListener implements DialogInterface.OnClickListener {

	private CrayonClearButtonListener clearButtonListener;

	ClearConfirmOkListener(CrayonClearButtonListener listener) {
		clearButtonListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CrayonView view = (CrayonView) clearButtonListener.activity.findViewById(R.id.snapView1);
		view.resetBitmaps();
		clearButtonListener.activity.updateButtons();
	}

}
