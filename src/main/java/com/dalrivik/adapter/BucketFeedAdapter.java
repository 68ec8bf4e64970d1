/*
 * Post-thread adapter whose setBucket rebuilds its rows with FeedBuilder.buildSubFeed (lead post,
 * optional COMPONENT row, sub-posts, trailing REFRESH_OLD) and then passes the old and new lists
 * to updateItems.
 */
package com.dalrivik.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The Customized Adapter class for post thread.
 *
 */

public final class BucketFeedAdapter extends PostThreadAdapter {
    public BucketFeedAdapter(Activity activity, PostBucket bucket, com.dalrivik.util.ImageLoader loader, com.dalrivik.util.AdManager adManager) {
        super(activity, bucket, loader, adManager);
    }

    @Override
    public final void setBucket(PostBucket value) {
        bucket = value;
        List<FeedItem> oldItems = items;
        items = new FeedBuilder(activity).buildSubFeed(value.packets);
        updateItems(oldItems, items);
    }
}
