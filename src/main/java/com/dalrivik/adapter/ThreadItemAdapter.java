/*
 * Thread-view adapter built on PostThreadAdapter. It inflates the main thread item layout and
 * fills each row from the FeedItem list. createPostViewHolder makes a clickable holder with the
 * reply button hidden and records the parent's width. bindPost uses that width both to request a
 * resized image URL and to load the image. Both methods catch every exception. A failed create
 * yields a holder around a blank View, and a failed bind leaves the row partly filled.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.util.AdManager;
import com.dalrivik.util.ImageHttpUtils;
import com.dalrivik.util.ImageLoader;

public class ThreadItemAdapter extends PostThreadAdapter {
    private static String TAG = ThreadItemAdapter.class.getSimpleName();


    public ThreadItemAdapter(Activity activity, PostBucket bucket, ImageLoader imageLoader, AdManager adManager) {
        super(activity, bucket, imageLoader, adManager);
    }

    /**
     * Creates the view holder for a thread item; on failure an empty holder is returned.
     */
    @Override
    public final RecyclerView.ViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        try {
            // getWidth is 0 if the parent has not been laid out yet, and the holder then gets a
            // zero width.
            int width = parent.getWidth();

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.home_thread_main_item, parent, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.itemImage);
            imageView.setClickable(true);

            PostViewHolder postHolder = new PostViewHolder(this, view, width);
            postHolder.itemView.setClickable(true);
            // The reply button is hidden for every row this adapter creates.
            postHolder.replyButton.setVisibility(View.GONE);
            vh = postHolder;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback avoids returning null to RecyclerView; the blank View is made from the
            // activity.
            vh = new PostViewHolder(this, new View(activity), 0);
        }


        return vh;
    }


    @Override
    final void bindPost(PostViewHolder vh, int position) {
        try {
            FeedItem feedItem = items.get(position);
            ImageUnitStub item = feedItem.stub;

            // Clears images left over from an earlier item so a recycled row does not show stale
            // pictures while loading.
            vh.itemImage.setImageDrawable(null);
            vh.profileImage.setImageDrawable(null);

            vh.itemImage.setOnClickListener(new OpenImageClickListener(this, item));

            // The holder's imageWidth is the target size for both the URL and the loader.
            final int imgSize = vh.imageWidth;
            String url = ImageHttpUtils.getResizedImageUrl(activity, item.getImageKey(), imgSize);

            imageLoader.display(url, vh.itemImage, imgSize);

            bindPostHeader(vh, item);

            bindPostButtons(vh, item);


            // Passes true as the debug flag; the indicators depend only on the stub's security
            // level and creation time.
            bindIndicators(vh.itemView, item, true);
        } catch (Exception e) {
            // Any failure during binding is only printed, so the row keeps whatever was bound
            // before the exception.
            e.printStackTrace();
        }
    }


}
