/*
 * Opens the privacy chooser for a post. On click it closes the calling dialog, inflates the
 * privacy layout into a dimmed AlertDialog, shows it, and then wires its private, shared and
 * public buttons. Each button is marked selected when it matches the unit's current level, and it
 * gets a PrivacyOptionClickListener that carries that button's level, so a pick closes the chooser
 * and updates the level only if it changed.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.shared.DBConstants;
import com.dalrivik.util.BitmapUtils;

final class PrivacyDialogClickListener implements View.OnClickListener {
	private Dialog dialog;
	private PostThreadAdapter adapter;
	private ImageUnitStub unit;

	PrivacyDialogClickListener(PostThreadAdapter adapter,
			ImageUnitStub unit, Dialog dialog) {
		this.adapter = adapter;
		this.unit = unit;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The calling dialog may be null; then nothing is dismissed and the chooser still opens.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (unit != null) {
			LayoutInflater inflater = (LayoutInflater) adapter.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.post_privacy_dialog, null);
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(adapter.activity);
			builder.setView(view);
			final android.support.v7.app.AlertDialog alertDialog = builder.create();
			BitmapUtils.dimDialog(alertDialog);
			alertDialog.show();
			// For example, a unit at PROTECTED leaves only the shared button selected.
			int privacyLevel = unit.getSecurityLevel();
			View privateButton = alertDialog
					.findViewById(R.id.privatePostButton);
			// Each button is null-checked, so a layout without one of them just offers fewer
			// choices.
			if (privateButton != null) {
				privateButton.setSelected(privacyLevel == DBConstants.PRIVATE);
				privateButton.setOnClickListener(new PrivacyOptionClickListener(
						adapter, unit, alertDialog, DBConstants.PRIVATE));
			}
			View sharedButton = alertDialog
					.findViewById(R.id.sharedPostButton);
			if (sharedButton != null) {
				sharedButton.setSelected(privacyLevel == DBConstants.PROTECTED);
				sharedButton.setOnClickListener(new PrivacyOptionClickListener(
						adapter, unit, alertDialog, DBConstants.PROTECTED));
			}
			View publicButton = alertDialog
					.findViewById(R.id.publicPostButton);
			if (publicButton != null) {
				publicButton.setSelected(privacyLevel == DBConstants.PUBLIC);
				publicButton.setOnClickListener(new PrivacyOptionClickListener(
						adapter, unit, alertDialog, DBConstants.PUBLIC));
			}
		}
	}
}
