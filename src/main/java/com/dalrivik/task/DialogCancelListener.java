/*
 * Cancels the owning DialogTask with thread interruption when the user backs out of its progress
 * dialog.
 */
package com.dalrivik.task;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private DialogTask dialogTask;

	DialogCancelListener(DialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialogTask.cancelTask(true);
	}
}
