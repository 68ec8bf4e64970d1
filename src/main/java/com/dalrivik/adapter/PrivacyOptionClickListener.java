/*
 * Handles one choice in the privacy chooser and carries the level that choice stands for. It
 * closes the chooser and starts a PrivacyUpdateTask with refresh off, so no share follows.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;

final class PrivacyOptionClickListener implements View.OnClickListener {
	private Dialog dialog;
	private PostThreadAdapter adapter;
	private ImageUnitStub unit;
	private int privacyLevel;

	PrivacyOptionClickListener(PostThreadAdapter postThreadAdapter,
			ImageUnitStub unit, Dialog dialog, int newPrivacyLevel) {
		this.adapter = postThreadAdapter;
		this.unit = unit;
		this.dialog = dialog;
		privacyLevel = newPrivacyLevel;
	}

	@Override
	public final void onClick(View v) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		// A null unit, or a pick equal to the current level, sends no request.
		if ((this.unit != null) && (this.unit.getSecurityLevel() != privacyLevel)) {
			new PrivacyUpdateTask(adapter, adapter.activity, unit, false)
					.execute(new Integer[] { Integer.valueOf(privacyLevel) });
		}
	}
}
