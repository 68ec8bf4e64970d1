package com.dalrivik.adapter;

import android.view.View;

/**
 * Opens one post by id in the hosting activity; a null id makes the click do nothing.
 */
final class OpenPostClickListener implements View.OnClickListener {
    private PostThreadAdapter adapter;
    private String postId;

    OpenPostClickListener(PostThreadAdapter postThreadAdapter, String postId) {
        adapter = postThreadAdapter;
        this.postId = null;
        this.postId = postId;
    }

    @Override
    public final void onClick(View paramView) {
        String TAG = PostThreadAdapter.TAG3;
        if (postId != null) {
            adapter.activity.onQueryChanged(postId);
        }
    }
}
