package com.dalrivik.task;

import android.content.DialogInterface;

/**
 * Cancels the task when the user cancels its progress dialog. It is attached only when cancellable
 * is set.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private DialogTask dialogTask;

	DialogCancelListener(DialogTask dialogTask2) {
		this.dialogTask = dialogTask2;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialogTask.cancelTask(true);
	}
}
