/*
 * Completion step of a user profile load. The fetched UserProxy becomes the fragment's targetUser.
 * On success the header is redrawn, the load time is recorded for loadData's staleness check, and
 * on the user's own profile the follower count is saved.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.task.UserProfileTask;
import com.dalrivik.gson.UserProxy;

final class UserInfoLoadTask extends UserProfileTask {
    private UserFragment owner;

    public UserInfoLoadTask(UserFragment userFragment, Activity context) {
        super(context);
        owner = userFragment;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final UserProxy targetUser = (UserProxy)result;
        super.onPostExecute(targetUser);
        // Stored even when null, so a failed load clears the previously shown user and later calls
        // to updateViews stop early.
        owner.targetUser = targetUser;

        if (owner.targetUser == null || owner.myUserId == null) {
            Log.e(UserFragment.TAG, "Error in updating user informatoin.");
        } else {
            owner.updateViews();
            owner.lastUpdateTime = System.currentTimeMillis();

            // For the own profile, the follower count is also stored through SessionUtil.
            if (owner.myUserId.equals(owner.targetUser.getEncUserKey())) {
                SessionUtil.setNumFollowers(this.activity, owner.targetUser.getFollowersCounter());
            }
        }
    }
}
