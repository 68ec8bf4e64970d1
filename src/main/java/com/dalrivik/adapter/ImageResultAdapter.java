/*
 * Shows a list of ImageResult items as RecyclerView rows, each with a thumbnail and a title.
 * onCreateViewHolder inflates a row layout, and onBindViewHolder fills a holder from the list at
 * that position. It then attaches two click listeners that call back through the adapter's
 * listener. Stable ids come from each image's source URL, so the RecyclerView can match rows
 * across data changes.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.ImageResult;
import com.dalrivik.R;
import com.dalrivik.util.AdManager;
import com.dalrivik.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty. setImages replaces it with the caller's own list object, which is not copied,
     * so later changes by the caller show up here.
     */
    private List<ImageResult> images;
    private final ImageLoader imageLoader;

    /**
     * Package-private so ImageClickListener and InfoClickListener can read it on each click; while
     * it is null, clicks are ignored.
     */
    ImageActionListener listener;

    public ImageResultAdapter(Activity activity, ImageLoader imageLoader, AdManager adManager) {

        this.imageLoader = imageLoader;
        this.images = new ArrayList<ImageResult>();

        // Only valid together with getItemId. Each row's id must stay the same for the same image.
        setHasStableIds(true);

    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageResult> images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // Two images with the same srcUrl, or URLs whose hash codes collide, get the same id. A
        // null srcUrl throws here.
        return images.get(position).srcUrl.hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final ImageResult image = images.get(position);

        // The thumbnail, not the full source URL, is loaded, with 500 as the loader's size
        // argument.
        imageLoader.display(image.thumbnailUrl, imageViewHolder.imageView, 500);
        imageViewHolder.infoText.setText(image.title);

        // New listeners are made on every bind, so a recycled holder always reports the image it
        // now shows.
        imageViewHolder.infoText.setOnClickListener(new ImageClickListener(this, image));
        imageViewHolder.imageViewHolder.setOnClickListener(new InfoClickListener(this, image));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.search_image_item, parent, false);

        return new ImageViewHolder(this, view);
    }

}
