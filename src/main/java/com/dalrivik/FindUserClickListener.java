/*
 * Click handler that asks the owning fragment's activity to open user search, passing null as the
 * query.
 */
package com.dalrivik;

import android.view.View;

final class FindUserClickListener implements View.OnClickListener {
    private UserFragment owner;

    FindUserClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.onUserSearchRequested(null);
    }
}
