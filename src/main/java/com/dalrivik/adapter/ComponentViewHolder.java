/*
 * Holds the comment container and horizontal thumbnail list of a component row. Both are looked up
 * once from the inflated layout, and bindComponent fills them on each bind.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.dalrivik.R;

public final class ComponentViewHolder extends RecyclerView.ViewHolder {
    LinearLayout commentLayout;
    HorizontalListView closetList;

    ComponentViewHolder(PostThreadAdapter adapter, View itemView) {
        super(itemView);
        this.commentLayout = (LinearLayout)itemView.findViewById(R.id.commentLayout);
        this.closetList = (HorizontalListView)itemView.findViewById(R.id.closetList);
    }
}
