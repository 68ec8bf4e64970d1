/*
 * Changes a post's privacy level as a ProgressViewTask. The new level arrives as the first Integer
 * parameter; it is written to the unit and then sent with the adapter's user id and the image key.
 * After the background step the adapter redraws its rows, and only a task built with the refresh
 * flag then shares the image.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.Instacut2DBRequest;

final class PrivacyUpdateTask extends ProgressViewTask {
    private ImageUnitStub unit;
    private PostThreadAdapter adapter;
    /**
     * True when the caller wants shareImage to run after the update.
     */
    private boolean refreshList;

    public PrivacyUpdateTask(PostThreadAdapter adapter, Activity activity,
            ImageUnitStub unit, boolean enforceRefresh) {
        super(activity);
        this.adapter = adapter;
        this.unit = unit;
        this.refreshList = enforceRefresh;
    }

    private Void updatePrivacy(Integer... params) {
        Instacut2DBRequest request = SessionUtil
                .getRequestFactory(adapter.activity).instacut2DBRequest();
        // Read before the try so the catch can restore it.
        int oldSecurity = unit.getSecurityLevel();
        try {
            String imageKey = unit.getImageKey();
            // An empty params array or a null first element throws inside the try and is handled
            // like a failed request, so the old level is restored.
            int newSecurity = params[0].intValue();
            // The local level is set before the request; a failed request puts the old level back,
            // so the redrawn post shows what the server has.
            unit.setSecurityLevel(newSecurity);
            int privacyLevel = unit.getSecurityLevel();

            request
                    .updatePostPrivacyLevel(adapter.userId, imageKey,
                            privacyLevel)
                    .fire();

        } catch (Exception e) {
            unit.setSecurityLevel(oldSecurity);
            Log.e(PostThreadAdapter.TAG, e.toString());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return updatePrivacy((Integer[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // This runs whether or not the request succeeded. shareImage runs whenever refreshList is
        // set, whatever the request's outcome.
        adapter.notifyDataSetChanged();
        if (refreshList) {
            adapter.shareImage(unit);
        }
    }
}
