/*
 * Download started from the dialog's dismiss path. After the base success handling it finishes the
 * activity when the fragment's query is "returnPatchCloset" or "returnBackgroundCloset", whether
 * or not the download succeeded.
 */
package com.dalrivik.fragment;

import android.app.Activity;

final class FinishDownloadTask extends DownloadImageTask {
	private DownloadDialogHandler parent;

	FinishDownloadTask(DownloadDialogHandler parent, Activity a) {
		super(parent.fragment, a);
		this.parent = parent;
	}

	@Override
	protected void onDownloaded(Boolean result_OK) {
		super.onDownloaded(result_OK);

		// Handle the activity finish().
		if (parent.fragment.query.equals("returnPatchCloset")) {
			activity.finish();

		} else if (parent.fragment.query.equals("returnBackgroundCloset")) {
			activity.finish();
		}
	}

	@Override
	protected final void onPostExecute(Object result_OK) {
		onDownloaded((Boolean) result_OK);
	}
}
