/*
 * Receives the thread request reply and, when it carries JSON, parses it into the task's posts
 * list and logs the count. Failures and empty replies leave posts as it was.
 */
package com.dalrivik;

import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

final class ThreadPostsReceiver extends Receiver {

	private ThreadLoadTask task;

	@Override
	public final void onFailure(ServerFailure res) {
		// failures are ignored
	}

	@Override
	public final void onSuccess(Object response) {
		DbResponse res = (DbResponse) response;

		if ((res == null) || (res.getJson() == null)) {
			// nothing to read
		} else {
			task.posts = ImageUnitStub.fromJsonString(res.getJson());

			Log.i(TAG, "Success to get thread posts response." + task.posts.size());
			// The first post's component count is logged only when the list has an element, so an
			// empty list causes no index error.
			if (task.posts.size() > 0) {
				Log.d(TAG, "1st post components: " + task.posts.get(0).getPostInfo().getComponents().size());
			}
		}
	}

	ThreadPostsReceiver(ThreadLoadTask task) {
		this.task = task;
	}

	private static final String TAG = PostThreadFragment.TAG;
}
