/*
 * Holder for a row view that needs no child lookups or fields.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PlainViewHolder extends RecyclerView.ViewHolder {

    public PlainViewHolder(View v) {
        super(v);

    }
}
