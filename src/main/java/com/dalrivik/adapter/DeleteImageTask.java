/*
 * Removes an image from owner.userId's list on the server in the background. It then drops the
 * matching stub from the owning PostThreadAdapter on the UI thread.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.task.ProgressViewTask;

final class DeleteImageTask extends ProgressViewTask<Void, Void, Void> {
	private ImageUnitStub image;
	private PostThreadAdapter owner;

	public DeleteImageTask(PostThreadAdapter adapter, Activity activity, ImageUnitStub image) {
		super(activity);
		this.owner = adapter;
		this.image = image;
	}

	private Void deleteImage() {
		Instacut2DBRequest request = SessionUtil.getRequestFactory(owner.activity).instacut2DBRequest();
		try {
			String postKey = this.image.getImageKey();
			Log.d(PostThreadAdapter.TAG,"DeleteImage: "+postKey);
			request.dropPatchFromMyList(owner.userId,postKey).fire();
		} catch (Exception e) {
			Log.e(PostThreadAdapter.TAG, e.toString());
		}
		
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.deleteImage();
	}

	@Override
	protected void onPostExecute(Void results) {
		super.onPostExecute(results);
		// This runs after the background step, on the UI thread, so the adapter can change its
		// data here.
		owner.removeStub(image);
	}

}
