/*
 * Followings button handler that asks the activity to show whom the fragment's target user
 * follows. Clicks are ignored until UserInfoLoadTask has set that user, since the activity needs a
 * loaded UserProxy.
 */
package com.dalrivik;

import android.view.View;

final class FollowingsClickListener implements View.OnClickListener {
    private UserFragment owner;

    FollowingsClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View v) {
        if (owner.targetUser != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("onClick followersButton userKey: ");
            sb.append(owner.targetUser.getEncUserKey());

            owner.activity.onFollowingsRequested(owner.targetUser);
        }
    }
}
