/*
 * Toggles the current user's like on a post in the background. It first updates the post's local
 * liked-user list and counter, then sends the new state to the server. On the UI thread it asks
 * the owning adapter to redraw. The counter moves by one each time.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.task.ProgressViewTask;

import java.util.ArrayList;
import java.util.List;

final class UpdateLikeTask extends ProgressViewTask<Integer, Void, Void> {
	private ImageUnitStub image;
	private PostThreadAdapter owner;
	private int likeValue;

	public UpdateLikeTask(PostThreadAdapter adapter, Activity activity,
			ImageUnitStub image, int likeValue) {
		super(activity);
		this.owner = adapter;
		this.image = image;
		this.likeValue = 1;
	}

	private Void updateLike() {
		Instacut2DBRequest request = SessionUtil.getRequestFactory(activity)
				.instacut2DBRequest();
		try {
			String postKey = this.image.getImageKey();
			Log.d(PostThreadAdapter.TAG, "update like: " + postKey);
			boolean liked = false;
			// Already liked removes the user locally and the counter drops. Otherwise this user joins
			// the local liked list and the counter grows.
			if (this.image != null && this.image.getLikedUsers() != null
					&& this.image.getLikedUsers().contains(owner.userId)) {
				liked = true;
				this.image.getLikedUsers().remove(owner.userId);
				this.image.setLikedCounter(this.image.getLikedCounter() - this.likeValue);
			} else {
				// The existing likers are copied into a fresh list, then this user is appended.
				List<String> users = new ArrayList<String>();
				if (this.image.getLikedUsers() != null) {
					users.addAll(this.image.getLikedUsers());
				}
				users.add(owner.userId);
				this.image.setLikedUsers(users);
				this.image
						.setLikedCounter(this.image.getLikedCounter() + this.likeValue);
			}
			Log.d(PostThreadAdapter.TAG, "updateLike as : " + liked);
			// The server flag is the opposite of the old state: true when this call adds the like.
			// Example: likers [u], counter 5 and user u give likers [], counter 4 and false.
			request.updateLikeCount(null, this.image.getImageKey(), liked == true ? false : true,
					this.likeValue).fire();
		} catch (Exception e) {
			Log.e(PostThreadAdapter.TAG, e.toString());
		}
		return null;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		return this.updateLike();
	}

	@Override
	protected void onPostExecute(Void results) {
		super.onPostExecute(results);
		// Rows are redrawn so the changed counter shows, even if the request threw, since its
		// error is only logged.
		owner.notifyDataSetChanged();
	}

}
