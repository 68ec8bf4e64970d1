/*
 * Pages a user's post grid in UserFragment. On each scroll it checks how near the last laid-out
 * item is to the end. Near the end it starts an ImageListLoadTask for targetUserId and stores it
 * in owner.loadTask, which blocks further requests while it is set.
 */
package com.dalrivik;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Requests the next page of posts when the grid gets close to its end.
 */
final class UserPostsScrollListener extends RecyclerView.OnScrollListener {
    private UserFragment owner;

    /**
     * recyclerView is not kept; onScrolled uses the view it is passed.
     */
    public UserPostsScrollListener(UserFragment userFragment, RecyclerView recyclerView) {
        this.owner = userFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // This cast holds for the fragment's GridLayoutManager, which is a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 60 items, the first visible at 45 and 8 shown, 53 > 50, so a load starts. With the
        // first visible at 40, the sum is 48 and nothing loads.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // load the next page when close to the end of the list
        if (totalItemCount > 0 && ( visibleItemCount + firstVisibleItem ) > totalItemCount - 10 ) {
            // No request at 400 items or more, after an empty page, or while a page load is still
            // running.
            if (totalItemCount < 400 && ! owner.allLoaded &&owner.loadTask == null) {
                owner.loadTask = new ImageListLoadTask(owner, owner.activity).markNotFirstLoad(false);
                owner.loadTask.execute(owner.targetUserId);
            }
        }
    }

    /**
     * State changes are ignored, so paging is driven only by onScrolled.
     */
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

}
