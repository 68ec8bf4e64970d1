/*
 * Dialog button handler whose constructor ignores its argument and whose click does nothing, so
 * the dialog simply closes.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(MagicWarningClickListener magicWarningClickListener) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
