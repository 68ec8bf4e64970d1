/*
 * Returns the fragment's patch set in the background behind the progress dialog of DialogTask,
 * then shows a success toast. For the "Background" category the target is fixed to
 * "returnBackgroundCloset"; for any other category the fragment's query is passed. Any exception
 * is printed and turns the result into false, and no toast is shown. onDownloaded is the hook that
 * FinishDownloadTask extends.
 */
package com.dalrivik.fragment;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.task.DialogTask;

class DownloadImageTask extends DialogTask {
	private final String tag = DownloadImageTask.class.getSimpleName();

	private CategoryFragment owner;

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadInBackground();
	}

	private Boolean downloadInBackground() {
		Boolean result_OK = false;
		try {
			owner.patchSet.allowRunning();
			// Comparing against the literal keeps this safe when the category is null.
			if ("Background".equals(owner.category)) {
				Log.w(tag, "Background category. Store image in background folder");
				owner.patchSet.returnPatches("returnBackgroundCloset");
			} else {
				owner.patchSet.returnPatches(owner.query);
			}
			result_OK = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result_OK;
	}

	@Override
	protected void onPostExecute(Object result_OK) {
		onDownloaded((Boolean) result_OK);
	}

	protected void onDownloaded(Boolean result_OK) {
		// The base call dismisses the progress dialog before the result is examined.
		super.onPostExecute(result_OK);

		if (result_OK) {
			Toast.makeText(activity, "Success to download", Toast.LENGTH_SHORT).show();
			if (owner.query != null && !owner.query.equals("returnPatchCut")
					&& owner.query.equals("returnPatchPaint")) {
			}

		}
	}

	public DownloadImageTask(CategoryFragment owner, Activity a) {
		super(a);

		this.owner = owner;
	}
}
