/*
 * Loads the posts of one thread in the background and puts them into the fragment's bucket.
 * doInBackground fires the thread request for the first key with a ThreadPostsReceiver that fills
 * posts, then returns posts. onPostExecute clears loadTask and, when posts is not null, replaces
 * the bucket with one packet of them and rebinds.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.adapter.PostPacket;
import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.MyRequestFactory;

import java.util.List;

final class ThreadLoadTask extends ProgressViewTask {
	List<ImageUnitStub> posts = null;
	private PostThreadFragment fragment;

	public ThreadLoadTask(PostThreadFragment fragment, Activity activity) {
		super(activity);
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		String[] threadKeys = (String[]) args;

		MyRequestFactory factory = SessionUtil.getRequestFactory(this.activity);

		Log.d(TAG, "Requests thread of threadKey: " + threadKeys[0]);

		factory.instacut2DBRequest().readJsonPostsByThreadKey(null, threadKeys[0]).fire(new ThreadPostsReceiver(this));

		return posts;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<ImageUnitStub> items = (List<ImageUnitStub>) result;

		super.onPostExecute(items);

		// this part is executed after injection of posts data

		fragment.loadTask = null; // to enable another task

		// A null result leaves the bucket as it was, still showing whatever setPost or an earlier
		// load put there.
		if (items != null) { // response come from server

			fragment.bucket.clear(); // to discard no-longer-needed anything
			fragment.bucket.addPacket(new PostPacket(items));

			fragment.bindBucket();

		} else {
			Log.w(TAG, "no picture loaded.");
		}
	}

	private static final String TAG = PostThreadFragment.TAG;
}
