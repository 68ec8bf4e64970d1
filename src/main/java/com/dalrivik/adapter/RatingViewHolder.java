/*
 * Holder for the rating row; it keeps the rating button found by id.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrivik.R;

public final class RatingViewHolder extends RecyclerView.ViewHolder {
    View ratingButton;

    public RatingViewHolder(View v) {
        super(v);
        ratingButton = v.findViewById(R.id.ratingButton);
    }
}
