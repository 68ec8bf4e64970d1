/*
 * Saves a new nickname for the signed-in user. It trims the name, sets it on the cached target
 * user, sends it to the server, and then reloads the user info so the header shows the stored
 * value.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.task.DialogTask;
import com.dalrivik.gson.Instacut2DBRequest;

final class UpdateNicknameTask extends DialogTask {
    private UserFragment owner;

    public UpdateNicknameTask(UserFragment userFragment, Activity context) {
        super(context);
        owner = userFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        final String[] nicknames = java.util.Arrays.copyOf(params, params.length, String[].class);
        Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
        // nicknames are limited to 20 characters
        String newNickname = nicknames[0].substring(0, Math.min(20, nicknames[0].length()));

        // The cached user is updated before the request, so it keeps the trimmed name even if the
        // request fails and is only logged. For example, a 25-character input keeps its first 20
        // characters, while a shorter input is unchanged.
        owner.targetUser.setNickName(newNickname);

        try {
            request.updateUserNickname(newNickname).fire();
        } catch (Exception e) {
            Log.e(UserFragment.TAG, e.toString());
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        new UserInfoLoadTask(owner, activity).execute(owner.targetUserId);
    }
}
