/*
 * Handles the reply button. It sends an analytics click event; then, for a non-null unit, it
 * builds a resized image URL at size 800 and starts a LaunchComposeTask with it.
 */
package com.dalrivik.adapter;

import android.view.View;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.util.ImageHttpUtils;

final class ReplyClickListener implements View.OnClickListener {
	private ImageUnitStub unit;
	private PostThreadAdapter adapter;

	ReplyClickListener(PostThreadAdapter adapter, ImageUnitStub unit) {
		this.adapter = adapter;
		this.unit = unit;
	}

	@Override
	public final void onClick(View v) {
        // ANALYTICS SNIPPET
		AnalyticsTracker.create(adapter.activity).sendEvent("ui", "click",
				"replyButton", Long.valueOf(0L));

		if (unit != null) {
			String url = ImageHttpUtils.getResizedImageUrl(adapter.activity,
					unit.getImageKey(), 800);
			LaunchComposeTask task = new LaunchComposeTask(adapter,
					adapter.activity);
			// The unit goes in through the task's image field before execute, so the task has it
			// when it runs.
			task.image = unit;
			task.execute(new String[] { url });
		}
	}
}
