/*
 * Sends a set-profile-image request as a ProgressViewTask, naming the adapter's user id and the
 * unit's image key. doInBackground delegates to setProfile, and onPostExecute only passes the
 * result to the base class.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.Instacut2DBRequest;

final class SetProfileTask extends ProgressViewTask {
    private PostThreadAdapter adapter;
    private ImageUnitStub unit;

    public SetProfileTask(PostThreadAdapter postThreadAdapter,
            Activity activity, ImageUnitStub image) {
        super(activity);
        this.adapter = postThreadAdapter;
        this.unit = image;
    }

    /**
     * Any exception, including one from reading the unit, is logged by its text and swallowed. The
     * method returns null either way, so no later step can tell success from failure.
     */
    private Void setProfile() {
        Instacut2DBRequest request = SessionUtil
                .getRequestFactory(adapter.activity).instacut2DBRequest();
        try {
            String imageKey = unit.getImageKey();

            request
                    .setProfileImage(adapter.userId, imageKey).fire();

        } catch (Exception e) {
            Log.e(PostThreadAdapter.TAG, e.toString());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return setProfile();
    }

    @Override
    protected final void onPostExecute(Object image) {
        super.onPostExecute(image);
    }
}
