/*
 * Holds a row's image, its title text and the frame around the image. The views are looked up once
 * when the holder is made, so binding does not search the view tree again.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.R;

/**
 * ViewHolder for images displayed in the {@code ImageResultAdapter}
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {

    final ImageView imageView;
    final TextView infoText;
    /**
     * The frame wrapping the image, which the adapter gives its own click listener.
     */
    final FrameLayout imageViewHolder;

    ImageViewHolder(ImageResultAdapter imageResultAdapter, View itemView) {
        super(itemView);
        // findViewById returns null if the inflated layout lacks the id, and binding would then
        // fail.
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        infoText = (TextView) itemView.findViewById(R.id.info_text);
        imageViewHolder = (FrameLayout) itemView.findViewById(R.id.image_view_holder);
    }

}
