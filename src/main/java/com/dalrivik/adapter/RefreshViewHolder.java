/*
 * Holder for the refresh row; it keeps no child view references.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrivik.R;

public final class RefreshViewHolder extends RecyclerView.ViewHolder {

    public RefreshViewHolder(View v) {
        super(v);
        v.findViewById(R.id.postRefreshButton);
    }
}
