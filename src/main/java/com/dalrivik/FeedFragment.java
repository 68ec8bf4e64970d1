/*
 * Shows shared posts from a PostBucket in a RecyclerView and fetches pages of them through
 * PostsLoadTask. onCreateView creates the bucket once and wires the adapter, a scroll listener and
 * a pull-to-refresh touch listener; onFirstShow starts a load and restores the scroll position.
 * loadTask also serves as a busy flag: loadOlderPosts does nothing while it is non-null, and
 * PostsLoadTask sets it back to null when it finishes without being cancelled.
 */
package com.dalrivik;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.adapter.FeedItem;
import com.dalrivik.adapter.FeedItemType;
import com.dalrivik.adapter.PostBucket;
import com.dalrivik.adapter.ThreadItemAdapter;
import com.dalrivik.gson.ImageUnitProxy;

import java.util.List;

public class FeedFragment extends RecyclerListFragment {

	final static String TAG = FeedFragment.class.getSimpleName();
	PostsLoadTask loadTask = null;
	PostBucket postBucket = null;
	List<ImageUnitProxy> posts = null;
	
	/**
	 * Static, so the scroll position is shared by every FeedFragment. FeedScrollListener writes
	 * it on every scroll, and restoreScrollPosition reads it.
	 */
	static int firstVisiblePosition = 0;
	static int firstVisibleOffset = 0;
	
	public static FeedFragment newInstance() { 
	    FeedFragment fragment = new FeedFragment();
	    Bundle args = new Bundle();
	    args.putInt("column-count", 1);
	    fragment.setArguments(args);
	    return fragment;
	}

	static void scrollToTopIfNeeded(LinearLayoutManager layoutManager) {
		
		new StringBuilder("hideRefreshBar. first Visible position: ").append(layoutManager.findFirstVisibleItemPosition());
		new StringBuilder("hideRefreshBar. Child count: ").append(layoutManager.getChildCount());
		
		// At the top (position 0, or -1 when nothing is laid out) the list jumps so item 1 sits at
		// the top edge and item 0 stays just above view.
		if (layoutManager.findFirstVisibleItemPosition() <= 0) {
			layoutManager.scrollToPositionWithOffset(1, 0);
		}
	}
	
	public FeedFragment() {
	}

	@Override
	public final void onFirstShow() {
		
		startRefresh();
		restoreScrollPosition();
	}

	@Override
	public final void onHide() {
		restoreScrollPosition();
	}

  protected void startRefresh() {

  	// postBucket must be non-null here; onCreateView creates it when its view is a RecyclerView.
  	loadTask = new PostsLoadTask(this, activity, postBucket.getEndTime(), -1L);
  	loadTask.executeOnExecutor(activity.executor);
  }

  /**
   * Rebinds the adapter to the current bucket and jumps to the saved position, doing nothing
   * before the view exists; the view is cast to RecyclerView.
   */
  final void restoreScrollPosition() {
    
    View view = getView();
    if (view != null) {
      view.getContext();
      RecyclerView recyclerView = (RecyclerView) view;
      
  		ThreadItemAdapter adapter = (ThreadItemAdapter)recyclerView.getAdapter();
  		adapter.setBucket(postBucket);

  		LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
      // A saved position of 0 counts as no saved position, so the list falls back to
      // scrollToTopIfNeeded.
      if (firstVisiblePosition > 0) {
        String.format("FirstVisible %d, Offset %d", firstVisiblePosition, firstVisibleOffset);
        layoutManager.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset);
      } else {
        scrollToTopIfNeeded(layoutManager);
      }
    }
  }

	protected void loadOlderPosts() {
	
		// load older posts
		if (loadTask != null || SessionUtil.isOfflineMode(activity)) {
			return;
		}
		
    List<FeedItem> items = postBucket.buildItems(activity);
		// The last built item drives paging: if it is REFRESH_OLD, the next request spans minTime
		// to maxTime - 1, e.g. maxTime 1000 asks up to 999 so the boundary is not fetched again.
		// One item or none requests nothing.
		if (items.size() > 1) {
			FeedItem item = items.get(items.size() - 1);
			if (item.type == FeedItemType.REFRESH_OLD) {
				loadTask = new PostsLoadTask(this, activity, item.minTime, item.maxTime - 1);
				loadTask.executeOnExecutor(activity.executor);
			}
		}
	}

	/**
	 * load latest posts.
	 */
	protected void loadLatest() {
	  // It checks neither loadTask nor offline mode and replaces any running task reference;
	  // TopTouchListener checks offline mode before calling it.
	  loadTask = new PostsLoadTask(this, activity, postBucket.getEndTime(), -1L);
	  loadTask.executeOnExecutor(activity.executor);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view instanceof RecyclerView) {
    	
      RecyclerView recyclerView = (RecyclerView) view;
      
      // The bucket outlives view recreation, so posts already loaded are kept when the view is
      // rebuilt.
      if (postBucket == null) {
      	postBucket = new PostBucket();
      }
      recyclerView.setAdapter(new ThreadItemAdapter(activity, postBucket, dataLoader, adManager));
    	recyclerView.setClickable(true);
    	recyclerView.setOnScrollListener(new FeedScrollListener(this, recyclerView));
    	recyclerView.setOnTouchListener(new TopTouchListener(this, recyclerView));
    }
    
		return view;
	}
}
