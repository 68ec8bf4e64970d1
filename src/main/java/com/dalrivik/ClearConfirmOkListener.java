package com.dalrivik;

import android.content.DialogInterface;

final class ClearConfirmOkListener implements DialogInterface.OnClickListener {

	private ClearConfirmListener cl;

	ClearConfirmOkListener(ClearConfirmListener clearConfirmListener) {
		cl = clearConfirmListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CrayonView view = (CrayonView) cl.activity.findViewById(R.id.snapView1);
		view.resetBitmaps();
		cl.activity.updateButtons();
	}

}
