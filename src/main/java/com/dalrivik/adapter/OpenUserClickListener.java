/*
 * Click listener bound to one user key at construction; every click passes that same key to the
 * adapter's activity.
 */
package com.dalrivik.adapter;

import android.view.View;

/**
 * Opens one user's profile by user key in the hosting activity; a null key makes the click do
 * nothing.
 */
final class OpenUserClickListener implements View.OnClickListener {
    private PostThreadAdapter adapter;
    private String userKey;

    OpenUserClickListener(PostThreadAdapter postThreadAdapter, String userKey) {
        adapter = postThreadAdapter;
        this.userKey = userKey;
    }

    @Override
    public final void onClick(View v) {
        if (userKey != null) {
            // The key is used as the activity's new query string.
            adapter.activity.onQueryChanged(userKey);
        }
    }
}
