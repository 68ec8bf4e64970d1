/*
 * Hands a tap on a post's comment send button to PostThreadAdapter.sendComment, with the holder
 * and feed item fixed when the listener was built.
 */
package com.dalrivik.adapter;

import android.view.View;

final class CommentSendClickListener implements View.OnClickListener {
    private PostThreadAdapter adapter;
    private PostViewHolder holder;
    private FeedItem item;

    CommentSendClickListener(PostThreadAdapter adapter, PostViewHolder holder, FeedItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.sendComment(this.holder, this.item, v);
    }

}
