/*
 * Handles a tap on a post's like button. It always logs an analytics event first. It starts an
 * UpdateLikeTask only when owner.userId is not yet among the post's liked users, so tapping an
 * already liked post does nothing more.
 */
package com.dalrivik.adapter;

import android.util.Log;
import android.view.View;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.Stub.ImageUnitStub;

final class LikeClickListener implements View.OnClickListener {
	private ImageUnitStub image;
	private PostThreadAdapter owner;

	LikeClickListener(PostThreadAdapter owner, ImageUnitStub post) {
		this.owner = owner;
		this.image = post;
	}

	@Override
	public final void onClick(View arg0) {
	
		AnalyticsTracker
		.create(owner.activity)
		.sendEvent("ui", "likeButton", "click", 0L);
		
		if (this.image == null) {
			Log.w(PostThreadAdapter.TAG, "Post is null.");
			return;
		}
		boolean isLiked = false;
		if (this.image != null && this.image.getLikedUsers() != null
				&& this.image.getLikedUsers().contains(owner.userId)) {
			isLiked = true;
		}
		if (!isLiked) {
			new UpdateLikeTask(this.owner, this.owner.activity, image, 1)
					.execute(0);
		}
	}

}
