/*
 * Tracks a feed RecyclerView for FeedFragment. On every scroll it writes the first visible
 * position and that row's pixel offset into FeedFragment's static fields. When close to the end of
 * the list it asks the fragment for older posts, and when scrolling stops it lets FeedFragment
 * correct the top position. The layout manager must be a LinearLayoutManager or the casts fail.
 */
package com.dalrivik;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Saves the scroll position for FeedFragment and asks it for older posts near the end of the list.
 */
final class FeedScrollListener extends RecyclerView.OnScrollListener {

    private FeedFragment fragment;
    /**
     * Used only when scrolling stops; onScrolled reads the view it is passed.
     */
    private RecyclerView recyclerView;
    
    public FeedScrollListener(FeedFragment fragment, RecyclerView recyclerView) {
      super();
      
      this.fragment = fragment;
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView view, int newState) {
    	super.onScrollStateChanged(view, newState);
    	// When scrolling stops with item 0 showing, the list moves back to item 1.
    	if (newState == RecyclerView.SCROLL_STATE_IDLE) {
    		
    		LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
    		FeedFragment.scrollToTopIfNeeded(layoutManager);
    	}
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
    	super.onScrolled(view, dx, dy);

    	LinearLayoutManager layoutManager = (LinearLayoutManager)view.getLayoutManager();

    	// cnt counts the rows currently laid out, while itemCount is the whole adapter size.
    	int cnt = layoutManager.getChildCount();
  		int itemCount = layoutManager.getItemCount();
  		int firstPos = layoutManager.findFirstVisibleItemPosition();

  		// Static fields, so they are shared by every FeedFragment instance.
  		FeedFragment.firstVisiblePosition = firstPos;
  		View itemView = layoutManager.findViewByPosition(firstPos);
  		// With no row laid out the position is NO_POSITION and there is no view: the offset is 0.
  		FeedFragment.firstVisibleOffset = itemView == null ? 0 : itemView.getTop();

  		// Loads when fewer than 4 items lie below the window and there are under 400 items in
  		// total. For example, 20 items with first 14 and 3 shown gives 3, so it loads.
  		// loadOlderPosts drops repeat calls.
  		if (((itemCount - (firstPos + cnt)) < 4) && itemCount < 400) {
  			fragment.loadOlderPosts();
  		}
    }
}
