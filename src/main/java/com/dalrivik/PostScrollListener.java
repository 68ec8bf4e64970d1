/*
 * Drives the post list's scrolling: when a scroll settles it hides the first row. On each scroll
 * it records the first visible position in the fragment and starts an appending PostLoadTask near
 * the list's end.
 */
package com.dalrivik;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

final class PostScrollListener extends RecyclerView.OnScrollListener {
    private PostListFragment fragment;

    public PostScrollListener(PostListFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Once scrolling stops, the first row is hidden again if it shows.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            PostListFragment.hideRefreshBar((LinearLayoutManager) recyclerView.getLayoutManager());
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int childCount = llManager.getChildCount();
        // Paging below needs items, fewer than 20 past the visible ones, under 400 in total, no
        // end and no running load: 100 items with 12 shown from position 70 gives 82 > 80.
        int totalItemCount = llManager.getItemCount();
        int firstVisibleItem = llManager.findFirstVisibleItemPosition();
        if (firstVisibleItem - this.fragment.previousFirstItem > 0) {
        } else if (firstVisibleItem - this.fragment.previousFirstItem < 0) {
        }
        this.fragment.previousFirstItem = firstVisibleItem;
        // near the end of the list: load the next page
        if (totalItemCount > 0 && firstVisibleItem + childCount > totalItemCount - 20 && totalItemCount < 400 && !this.fragment.endReached && this.fragment.loadTask == null) {
            // Stored before it runs, so later callbacks see a load and start no other.
            this.fragment.loadTask = new PostLoadTask(this.fragment, this.fragment.activity).setAppend(false);
            this.fragment.loadTask.executeOnExecutor(this.fragment.activity.executor, new Void[0]);
        }
    }
}
