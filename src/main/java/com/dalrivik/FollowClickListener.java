/*
 * Follow button handler. Once the fragment has loaded its target user, it runs UpdateFollowTask
 * with that user's key; until then a click does nothing.
 */
package com.dalrivik;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {

    private UserFragment owner;

    FollowClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.targetUser != null) {
            UpdateFollowTask task = new UpdateFollowTask(this.owner, owner.activity);
            task.execute(new String[]{this.owner.targetUser.getEncUserKey()});
        }
    }
}
