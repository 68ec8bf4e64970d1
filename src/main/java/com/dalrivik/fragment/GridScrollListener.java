/*
 * Drives paging of a patch grid: on each scroll callback it asks the fragment for more once the
 * visible window comes within 20 items of the end, while fewer than 400 items are loaded. For
 * example, 100 items with the first at 75 and 10 visible gives 85 > 80, so onLoadMore runs.
 */
package com.dalrivik.fragment;

import android.widget.AbsListView;
import android.widget.GridView;

final class GridScrollListener implements AbsListView.OnScrollListener {
    private BasePatchFragment basePatchFragment;

    public GridScrollListener(BasePatchFragment basePatchFragment, GridView grid) {
        this.basePatchFragment = basePatchFragment;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount > totalItemCount - 20) {
            if (totalItemCount < 400) {
                basePatchFragment.onLoadMore();
            }
        }
    }
}
