/*
 * View holder for the ad row; the constructor looks up the container once so each bind can reuse
 * it.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrivik.R;

/**
 * Holds the container that onBindViewHolder empties and refills with a banner ad.
 */
public final class ThreadAdViewHolder extends RecyclerView.ViewHolder {
    LinearLayout adLayout;
    public ThreadAdViewHolder(PostThreadAdapter adapter, View view) {
        super(view);
        // The row layout must hold a LinearLayout with this id, or the cast fails or the field
        // stays null.
        this.adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
    }
}
