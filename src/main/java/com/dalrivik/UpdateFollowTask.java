/*
 * Toggles whether the signed-in user follows the target user, then reloads the target's info so
 * the follow button and counters redraw.
 */
package com.dalrivik;

import android.app.Activity;

import com.dalrivik.task.DialogTask;
import com.dalrivik.gson.Instacut2DBRequest;

final class UpdateFollowTask extends DialogTask {
    private UserFragment owner;

    public UpdateFollowTask(UserFragment userFragment, Activity context) {
        super(context);
        owner = userFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        final String[] targetUserKeys = (String[]) params;
        Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();

        // With no key passed, no request is made, but onPostExecute still reloads the user info.
        if (targetUserKeys.length > 0) {
            String targetUserKey = targetUserKeys[0];

            // The follow state comes from the follower list cached in targetUser. If the list
            // contains myUserId the request unfollows; otherwise it follows. A null list counts as
            // not following.
            boolean following = owner.targetUser.getFollowers() != null && owner.targetUser.getFollowers().contains(owner.myUserId);

            // toggle the follow state
            request.updateUserFollow(owner.myUserId, targetUserKey, ! following).fire();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        new UserInfoLoadTask(owner, activity).execute(owner.targetUserId);
    }
}
