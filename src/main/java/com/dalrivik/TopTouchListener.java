/*
 * Pull-to-refresh for the feed: when a touch lifts while item 0 is the first visible item, it asks
 * the fragment for the latest posts unless offline.
 */
package com.dalrivik;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

final class TopTouchListener implements View.OnTouchListener {
	private FeedFragment fragment;
	private RecyclerView recyclerView;

	TopTouchListener(FeedFragment fragment, RecyclerView recyclerView) {
		this.fragment = fragment;
		this.recyclerView = recyclerView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
  	
  	LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
  	// Only ACTION_UP counts, so one gesture triggers at most one load, when the finger lifts.
  	if (event.getActionMasked() == MotionEvent.ACTION_UP) {
    	
      int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
      // Item 0 shows only when the list is scrolled above item 1, which scrollToTopIfNeeded places
      // at the top.
      if (firstVisiblePosition == 0) {
    		// Pull down refresh
      	if (SessionUtil.isOfflineMode(fragment.activity)) {
      		return false;
      	}
      	
      	fragment.loadLatest();
      }
    }

  	// Returning false leaves the event to the RecyclerView, so scrolling still works.
  	return false;
  }
}
