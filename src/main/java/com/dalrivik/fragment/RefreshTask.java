package com.dalrivik.fragment;

import android.app.Activity;

import com.dalrivik.task.DialogTask;

/**
 * Removes the selected patches, then reloads the patch set under a progress dialog. Errors are
 * only printed, and completion just dismisses the dialog.
 */
class RefreshTask extends DialogTask {

	private CategoryFragment owner;

	@Override
	protected Object doInBackground(Object[] params) {
		return refreshData();
	}

	private Void refreshData() {
		owner.patchSet.allowRunning();
		try {

			if (owner.patchSet != null) {
				owner.patchSet.removeAll();
				owner.patchSet.reload();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public RefreshTask(CategoryFragment owner, Activity a) {
		super(a);

		this.owner = owner;
	}
}
