/*
 * Positive-button handler of the magic warning dialog. It fills the view's seed from the
 * activity's active bitmap, passing 0 as the first argument.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class MagicConfirmListener implements DialogInterface.OnClickListener {

	private MagicWarningClickListener listener;

	MagicConfirmListener(MagicWarningClickListener m) {
		listener = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.view.fillSeedFromBitmap(0, listener.activity.activeBitmap);
	}

}
