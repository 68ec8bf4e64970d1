/*
 * Clears and reloads the fragment's patch set under the task's progress dialog, then has the
 * fragment redraw. The background step and the main thread step share only the owner fragment.
 */
package com.dalrivik.fragment;

import android.app.Activity;

import com.dalrivik.task.DialogTask;

/**
 * Removes the selected patches, then reloads the patch set under a progress dialog. Errors are
 * only printed; completion dismisses the dialog and refreshes the grid.
 */
class DeletePatchesTask extends DialogTask {

	private CategoryFragment owner;

	@Override
	protected Object doInBackground(Object[] params) {
		return refreshData();
	}

	/**
	 * allowRunning comes before removeAll and reload, as in the other patch tasks; a null patchSet
	 * skips all three.
	 */
	private Void refreshData() {
		try {

			if (owner.patchSet != null) {
				owner.patchSet.allowRunning();
				owner.patchSet.removeAll();
				owner.patchSet.reload();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs even when refreshData caught an error, so the grid always refreshes.
		owner.onDataLoaded();
	}

	public DeletePatchesTask(CategoryFragment owner, Activity a) {
		super(a);

		this.owner = owner;
	}
}
