/*
 * Click handler that hands the fragment's target user to the activity's onUserSelected. Clicks are
 * ignored until UserInfoLoadTask has loaded that user.
 */
package com.dalrivik;

import android.view.View;

final class PatchManagerClickListener implements View.OnClickListener {
    private UserFragment owner;

    PatchManagerClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View v) {
        if (owner.targetUser != null) {
            owner.activity.onUserSelected(owner.targetUser);
        }
    }
}
