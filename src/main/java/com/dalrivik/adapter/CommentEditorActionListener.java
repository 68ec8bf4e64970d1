/*
 * Routes the keyboard's send action from a post's comment field to PostThreadAdapter.sendComment,
 * using the holder and feed item captured when the row was bound. Any other editor action returns
 * false, so the widget's default handling still runs.
 */
package com.dalrivik.adapter;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CommentEditorActionListener implements TextView.OnEditorActionListener {
    private PostThreadAdapter adapter;
    private PostViewHolder holder;
    private FeedItem item;

    CommentEditorActionListener(PostThreadAdapter adapter, PostViewHolder holder, FeedItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            Log.w(PostThreadAdapter.TAG, "ACTION SEND.");
            this.adapter.sendComment(this.holder, this.item, v);
            handled = true;
        }
        return handled;
    }
}
