package com.dalrivik.adapter;

import android.util.Log;
import android.view.View;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.Stub.ImageUnitStub;

/**
 * Sends analytics, then consumes the long press when the image is non-null, unliking a liked post.
 */
final class LikeLongClickListener implements View.OnLongClickListener {
	private ImageUnitStub image;
	private PostThreadAdapter owner;

	LikeLongClickListener(PostThreadAdapter owner, ImageUnitStub post) {
		this.owner = owner;
		this.image = post;
	}

	@Override
	public final boolean onLongClick(View v) {
		
		AnalyticsTracker
		.create(owner.activity)
		.sendEvent("ui", "likeButton", "longClick", 0L);
		
		if (this.image == null) {
			Log.w(PostThreadAdapter.TAG, "Post is null.");
			return false;
		}
		boolean isLiked = false;
		if (this.image != null && this.image.getLikedUsers() != null
				&& this.image.getLikedUsers().contains(owner.userId)) {
			isLiked = true;
		}
		// A long press on a liked post takes the like back.
		if (isLiked) {
			new UpdateLikeTask(this.owner, this.owner.activity, image, 1).execute(0);
		}
		// Returning true stops Android from also firing the normal click.
		return true;
	}

}
