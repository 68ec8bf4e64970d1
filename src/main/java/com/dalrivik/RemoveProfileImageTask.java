/*
 * Background task that clears the signed-in user's profile image by sending setProfileImage with
 * null. It then reloads that user's info, so the fragment redraws the header from the server's
 * current state.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.Instacut2DBRequest;

final class RemoveProfileImageTask extends ProgressViewTask {
    private UserFragment owner;

    public RemoveProfileImageTask(UserFragment userFragment, Activity context) {
        super(context);
        this.owner = userFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Instacut2DBRequest request = SessionUtil.getRequestFactory(owner.activity).instacut2DBRequest();
        // A failing request is only logged. onPostExecute still reloads the user info, so the
        // header shows whatever the server holds.
        try {
            request.setProfileImage(owner.myUserId, null).fire();
        } catch (Exception e) {
            Log.e(UserFragment.TAG, e.toString());
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        // Reloads myUserId rather than targetUserId; the delete option is only offered on the
        // user's own profile.
        new UserInfoLoadTask(owner, owner.activity).execute(owner.myUserId);
    }
}
