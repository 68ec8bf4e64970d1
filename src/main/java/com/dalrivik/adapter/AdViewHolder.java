/*
 * RecyclerView holder for advertisement rows whose LinearLayout is both the row view and the
 * container banners go into.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

/**
 * The view holder class for advertisement items.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {
    LinearLayout adContainer;
    protected AdViewHolder(LinearLayout adContainer) {
        super(adContainer);
        this.adContainer = adContainer;
    }
}
