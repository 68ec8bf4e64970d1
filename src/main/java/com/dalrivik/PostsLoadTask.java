/*
 * Background task that requests one page of shared posts and merges the result into the fragment's
 * PostBucket. doInBackground fires the request with a PostsReceiver, which writes the list into
 * fragment.posts or sets dismissed; onPostExecute reads that outcome, clears fragment.loadTask and
 * then shows an error, launches AccountsActivity, or adds a PostPacket and restores the scroll
 * position. startTime and endTime both 0 mark a first load.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.adapter.PostPacket;
import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Request;

import java.util.List;

final class PostsLoadTask extends ProgressViewTask {

	final FeedFragment fragment;
	private long startTime = 0L;
	private long endTime = 0L;

	public PostsLoadTask(FeedFragment fragment, Activity activity, long mStartTime, long mEndTime) {

	  super(activity);
		this.fragment = fragment;
		
    this.startTime = mStartTime;
    this.endTime = mEndTime;
	}

	/**
	 * Returns fragment.posts as it stands after fire returns. The list from this request is there
	 * only if the receiver has already run; it is cleared before the request is fired, so a failed
	 * request returns null, as does an exception.
	 */
	private List<ImageUnitProxy> loadPosts() {
		
    try {
      Instacut2DBRequest instacut2Req = SessionUtil.getRequestFactory(fragment.getActivity()).instacut2DBRequest();
      if (isCancelled()) {
        return null;
      }
      
      Request request = null;
      // Both zero means a first load, sent as start 0 and end -1; any other pair is passed through
      // unchanged.
      if (startTime == 0 && endTime == 0) {
      	// first
      	request = instacut2Req.readSharedPosts(null, 0, -1, 5);
      }
      else {
        request = instacut2Req.readSharedPosts(null, startTime, endTime, 5);
      }

      // Analytics errors are swallowed so they cannot stop the request.
      try {
          String label = startTime == 0 && endTime == 0 ? "refresh":  "extend";
          fragment.analytics.sendEvent("request", "readSharedPosts", label, 0L);
          
      } catch (Exception e) {
      }
      
      fragment.posts = null;
      request.fire(new PostsReceiver(this));
    } catch (Exception e) {
      Log.e(FeedFragment.TAG, e.toString());
      return null;
    }

		return fragment.posts;
	}

  @Override
  protected Object doInBackground(Object... params) {
		return loadPosts();
  }

  @SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		
		List<ImageUnitProxy> posts = (List<ImageUnitProxy>)result;

		super.onPostExecute(posts);

		// A cancelled task leaves fragment.loadTask set, so loadOlderPosts stays blocked until
		// loadLatest or startRefresh replaces it.
		if (!isCancelled()) {
			
			fragment.loadTask = null;

			// dismissed, set by PostsReceiver on a null entity, takes priority and sends the user
			// to AccountsActivity.
			if (dismissed) {
				Log.w(FeedFragment.TAG, "no picture loaded.");
				if (fragment.activity != null) {
					fragment.activity.showToast("Receive no posts.");
				}
				AccountsActivity.launch(activity);
			}
			else if (posts != null) {

				// A first load replaces the bucket's contents instead of appending; an empty first
				// load is reported as the new-user intro screen.
				if (startTime == 0 && endTime == 0) {
					fragment.postBucket.clear();
					
					if(posts.isEmpty()) {
						fragment.analytics.sendScreen("newUserIntroPage");
					}
				}
				
				PostPacket pkt = new PostPacket(ImageUnitStub.fromProxies(posts));

				// Only an empty page with start 0 and a nonzero end keeps the bounds on the
				// packet, e.g. start 0 and end 999 are both stored.
				if (posts.size() == 0 && startTime == 0 && endTime != 0) {
				 	// last refresh, store start time criteria for ongoing older get
					pkt.setStartTime(startTime);
					pkt.setEndTime(endTime);
				} 
				
				fragment.postBucket.addPacket(pkt);
				fragment.restoreScrollPosition();
			}
			else {
				// posts null without dismissed means the request failed or threw.
				if (fragment.activity != null) {
					fragment.activity.showToast("Fail to load data.");
				}
			}
		}
	}
}
