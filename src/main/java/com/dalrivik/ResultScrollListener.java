/*
 * Scroll listener attached by SearchImageFragment to its result grid; on each scroll it reads the
 * visible child count and the total item count from the grid's layout manager.
 */
package com.dalrivik;

import android.support.v7.widget.RecyclerView;

final class ResultScrollListener extends RecyclerView.OnScrollListener {

  public ResultScrollListener(SearchImageFragment fragment, RecyclerView recyclerView) {
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
    int childrenCount = layoutManager.getChildCount();
    int totalCount = layoutManager.getItemCount();
  }

  @Override
  public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
  }
}
