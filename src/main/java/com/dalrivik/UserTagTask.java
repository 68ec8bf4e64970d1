/*
 * Sends updateUserTag in the background with the first argument as the new text, logging any
 * failure. Afterwards it always starts UserInfoLoadTask for owner.targetUserId.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.task.DialogTask;
import com.dalrivik.gson.Instacut2DBRequest;

/**
 * Sends a new status text for the signed-in user, then reloads the shown profile.
 */
final class UserTagTask extends DialogTask {
    private UserFragment owner;

    public UserTagTask(UserFragment userFragment, Activity context) {
        super(context);
        owner = userFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
        try {
            // fire is called without a receiver, so the reply is not read.
            request.updateUserTag((String) params[0]).fire();
        } catch (Exception e) {
            Log.e(UserFragment.TAG, e.toString());
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs even after a failed update, so the profile is reloaded either way.
        new UserInfoLoadTask(owner, activity).execute(owner.targetUserId);
    }
}
