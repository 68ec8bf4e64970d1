/*
 * Dialog-backed background task that asks the server to follow or unfollow the target user on
 * behalf of adapter.userKey. The request's receiver writes the reply user into result, and
 * doInBackground returns whatever result holds once fire returns. On the UI thread, a non-null
 * reply's follower list is copied into the target and the list is redrawn.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.gson.UserProxy;
import com.dalrivik.task.DialogTask;

final class FollowUserTask extends DialogTask {
    final UserListAdapter adapter;
    private UserProxy target = null;
    private boolean follow = false;
    UserProxy result = null;

    public FollowUserTask(UserListAdapter adapter, Activity context, UserProxy targetUser, boolean follow) {
        super(context);
        this.adapter = adapter;
        if (targetUser == null) {
            Log.e(adapter.logTag, "targetUsr is null");
        }
        target = targetUser;
        this.follow = follow;
    }

    @Override
    protected final Object doInBackground(Object... v) {
        SessionUtil.getRequestFactory(activity).instacut2DBRequest().updateUserFollow(adapter.userKey, target.getEncUserKey(), follow).fire(new FollowResponseReceiver(this));
        return result;
    }

    @Override
    protected final void onPostExecute(Object v) {
        UserProxy user = (UserProxy)v;
        super.onPostExecute(user);
        // A null reply leaves the target and the button state unchanged.
        if (user != null) {
            target.setFollowers(user.getFollowers());
            adapter.notifyDataSetChanged();
        }
    }
}
