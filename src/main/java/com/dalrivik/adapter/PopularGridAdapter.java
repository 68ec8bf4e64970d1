/*
 * RecyclerView grid of a bucket's posts, three per row. setBucket rebuilds rows with
 * FeedBuilder.buildUnpaged, so the list holds only POST rows, and passes the old and new lists to
 * updateItems. Row ids come from FeedItem.hashCode with stable ids on. Each row's view type is its
 * FeedItemType ordinal, which onBindViewHolder maps back to choose how to bind.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.SessionUtil;
import com.dalrivik.InstacutActivity;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;

import java.util.List;

/**
 * The Customized Adapter class for Feed thread.
 *
 */

public class PopularGridAdapter extends ImageUnitBaseAdapter {
    final String logTag = PopularGridAdapter.class.getSimpleName();
    private int columnCount = 3;
    private com.dalrivik.util.AdManager adLoader;
    private String userId = null;
    private boolean isLoading = false;

    /**
     * The activity is stored as an InstacutActivity, so a caller must pass one; a null loader is
     * replaced by a new ImageLoader.
     */
    public PopularGridAdapter(Activity activity, com.dalrivik.util.ImageLoader loader, com.dalrivik.util.AdManager adManager) {
        super(activity, loader);
        this.activity = (InstacutActivity)activity;
        this.imageLoader = loader;
        if (imageLoader == null) {
            imageLoader = new com.dalrivik.util.ImageLoader(this.activity);
        }

        this.userId = SessionUtil.getUserId(activity);
        this.adLoader = adManager;
        setHasStableIds(true);
    }

    @Override
    public final void setBucket(PostBucket value) {
        bucket = value;
        List<FeedItem> oldItems = items;
        items = new FeedBuilder(activity).buildUnpaged(value.packets);
        updateItems(oldItems, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        FeedItem f = items.get(position);
        long id = f.hashCode();
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem f = items.get(position);
        return f.type.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            int type = holder.getItemViewType();
            switch (FeedItemType.values()[holder.getItemViewType()]) {
                case REFRESH_NEW:
                    break;
                case ADVERTISEMENT:
                    AdViewHolder adHolder = (AdViewHolder)holder;
                    // A recycled ad row still holds its old banner, so the container is emptied
                    // before a new large banner is added.
                    if (adHolder.adContainer.getChildCount() != 0) {
                        adHolder.adContainer.removeAllViews();
                    }
                    if (adLoader != null) {
                        adLoader.addBannerAd(adHolder.adContainer, com.google.android.gms.ads.AdSize.LARGE_BANNER, false);
                    }
                    break;

                case POST:
                    GridPostViewHolder h1 = (GridPostViewHolder)holder;
                    try {
                        if (items.size() <= 0) {
                            Log.w(logTag, "itemList is empty.");
                            break;
                        }

                        FeedItem item = items.get(position);
                        ImageUnitStub stub = item.stub;
                        // The old drawable is cleared first so a recycled cell shows nothing until
                        // the new image loads.
                        h1.image.setImageDrawable(null);

                        // Request width is the holder's imageWidth capped at 400, with 0 also
                        // mapped to 400: for example, a width of 360 stays 360 while 480 becomes
                        // 400.
                        int width = h1.imageWidth;
                        final int Maximum = 400;    // Unit is DP.
                        if (width > Maximum || width == 0) {
                            width = Maximum;
                        }

                        String url = com.dalrivik.util.ImageHttpUtils.getResizedImageUrl(activity, stub.getImageKey(), width);
                        imageLoader.display(url, h1.image, width);

                        bindDebugString(h1.debugText, stub);
                        bindIndicators(h1.itemView, stub, true);
                        h1.badge.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case REFRESH_OLD:
                    // REFRESH_OLD rows reuse the grid holder and are only blanked.
                    h1 = (GridPostViewHolder)holder;
                    h1.image.setImageDrawable(null);
                    break;
                default:
                    Log.e(logTag, "Unknown view holder type: " + type);
            }
        } catch (Exception ex) {
            Log.e(logTag, "Error in BindViewHolder.");
            ex.printStackTrace();
        }
    }

    /**
     * Every view type gets a GridPostViewHolder built with the parent width over columnCount. If
     * inflating fails, a bare View with width 0 is used instead, so the RecyclerView still gets a
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            int width = parent.getWidth();
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_grid_item, parent, false);
            holder = new GridPostViewHolder(this, item, width / columnCount);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, "Can not create view holder: " + viewType);
            View v = new View(activity);
            holder = new GridPostViewHolder(this, v, 0);
        }
        return holder;
    }
}
