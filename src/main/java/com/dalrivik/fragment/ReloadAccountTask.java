/*
 * Reloads, or extends, the fragment's patch set in the background while the activity's progress
 * views and title-bar spinner are shown. refreshFromServer selects loadMore over reload. A
 * SearchException sets accountError, and on completion the accounts screen opens instead of the
 * adapter being refreshed. Other exceptions are only logged, and the adapter still refreshes.
 * Either way the task clears itself as the fragment's active task.
 */
package com.dalrivik.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalrivik.AccountsActivity;
import com.dalrivik.SearchException;
import com.dalrivik.task.ProgressViewTask;

final class ReloadAccountTask extends ProgressViewTask {
	private boolean accountError = false;
	/**
	 * Read on the worker thread, so it must be set before execute to take effect.
	 */
	boolean refreshFromServer = false;
	private CategoryFragment owner;

	private FragmentActivity fragmentActivity = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (fragmentActivity != null) {
			fragmentActivity.setProgressBarIndeterminateVisibility(true);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The background result is always null, so passing null loses nothing.
		super.onPostExecute(null);
		CategoryFragment.setActiveTask(owner, null);

		if (fragmentActivity != null) {
			if (accountError) {
				AccountsActivity.launch(fragmentActivity);
			} else {
				owner.refreshAdapter(owner.patchSet);
			}

			fragmentActivity.setProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return reloadAccount();
	}

	private Void reloadAccount() {
		owner.patchSet.allowRunning();
		try {

			if (refreshFromServer) {
				owner.patchSet.loadMore();
			} else {
				owner.patchSet.reload();
			}

		} catch (SearchException e) {
			accountError = true;
		} catch (Exception e) {
			Log.e(CategoryFragment.TAG, "reload error" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	public ReloadAccountTask(CategoryFragment owner, Activity a) {
		super(a);

		this.owner = owner;
		// The cast throws ClassCastException unless the activity is a FragmentActivity. After it,
		// the field is null only when the activity is null.
		this.fragmentActivity = (FragmentActivity) a;
	}

}
