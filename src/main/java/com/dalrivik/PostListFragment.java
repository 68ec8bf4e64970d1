/*
 * Shows posts in a RecyclerView and pages them in from the server. onCreateView installs a
 * PopularGridAdapter and a PostScrollListener, and onFirstShow starts the first PostLoadTask on
 * the activity's executor. Tasks and the scroll listener share this fragment's fields: images
 * holds the loaded posts, loadTask the running load, and endReached the end of paging.
 * refreshAdapter hands images to the adapter as a single packet.
 */
package com.dalrivik;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.adapter.PopularGridAdapter;
import com.dalrivik.adapter.PostBucket;
import com.dalrivik.adapter.PostPacket;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends RecyclerListFragment {
    static final String TAG = PostListFragment.class.getSimpleName();
    private static ArrayList<ImageUnitStub> emptyImages = new ArrayList<>();
    String searchQuery;
    int feedType;
    /**
     * refreshAdapter calls isEmpty on this, so onCreateView or a load must set it first.
     */
    List<ImageUnitStub> images = null;
    /**
     * Non-null while a load runs; the scroll listener pages only when it is null.
     */
    PostLoadTask loadTask = null;
    /**
     * Set by an empty appended page; only a replacing load clears it.
     */
    boolean endReached = false;
    int previousFirstItem;

    public PostListFragment() {
        Bundle args = new Bundle();
        args.putInt("column-count", 3);
        setArguments(args);
    }

    public static PostListFragment newInstance() {
        return new PostListFragment();
    }

    static void hideRefreshBar(LinearLayoutManager llManager) {
        new StringBuilder("hideRefreshBar. first Visible position: ").append(llManager.findFirstVisibleItemPosition());
        new StringBuilder("hideRefreshBar. Child count: ").append(llManager.getChildCount());
        // Any position up to 0, including -1 when nothing is laid out, scrolls so item 1 leads and
        // item 0 is hidden.
        if (llManager.findFirstVisibleItemPosition() <= 0) {
            llManager.scrollToPositionWithOffset(1, 0);
        }
    }

    public final void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public final void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public final void onFirstShow() {
        try {
            this.loadTask = new PostLoadTask(this, this.activity);
            this.loadTask.executeOnExecutor(this.activity.executor, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the load finishes; an empty list leaves the adapter as it is.
        refreshAdapter();
    }

    @Override
    public final void onHide() {
        refreshAdapter();
    }

    final void refreshAdapter() {
        View view = getView();
        if (view != null && !this.images.isEmpty()) {
            view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            ((PopularGridAdapter) recyclerView.getAdapter()).setBucket(new PostBucket().addPacket(new PostPacket(this.images)));
            recyclerView.setVerticalFadingEdgeEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (this.images == null) {
                this.images = emptyImages;
            }
            recyclerView.setAdapter(new PopularGridAdapter(this.activity, this.dataLoader, this.adManager));
            recyclerView.setOnScrollListener(new PostScrollListener(this, recyclerView));
            recyclerView.setClickable(true);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.loadTask != null) {
            // cancel(true) also makes PostLoadTask skip its result handling.
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
