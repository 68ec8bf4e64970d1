/*
 * Background task that fetches one page of up to 20 posts for a user and merges it into
 * UserFragment's list. doInBackground builds a readJsonPosts request bounded by a time and fires
 * it with an ImageListReceiver, which parses the reply into this task's imageUnits. It then
 * returns that field, so the result depends on the receiver having run by the time fire returns.
 * onPostExecute either replaces or extends UserFragment.imageUnits and refreshes the grid. A first
 * load passes the current time; a follow-up load passes a time taken from the last post already
 * held.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Request;

import java.util.Date;
import java.util.List;

final class ImageListLoadTask extends ProgressViewTask {
    private UserFragment owner;
    /**
     * Filled by ImageListReceiver.onSuccess. It stays null when the request fails, and
     * onPostExecute then reports a load failure.
     */
    List<ImageUnitStub> imageUnits = null;
    /**
     * True by default, which means a full reload; markNotFirstLoad switches the task to appending
     * a further page.
     */
    private boolean firstLoad = true;

    public ImageListLoadTask(UserFragment userFragment, Activity context) {
        super(context);
        owner = userFragment;
    }

    /**
     * Returns this so the call can be chained before execute.
     */
    public final ImageListLoadTask markNotFirstLoad(boolean z) {
        this.firstLoad = false;
        return this;
    }

    @Override
    protected final void updateProgressText(String... messages) {
        super.updateProgressText(messages);

        // Only a dialog that was set takes the progress; without one the text view above shows it.
        if (progressDialog != null) {
            // messages[0] must be a decimal integer percentage and messages[1] the text; a
            // non-numeric first entry throws NumberFormatException.
            progressDialog.setProgress(Integer.parseInt(messages[0]));
            progressDialog.setMessage(messages[1]);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params[0] is the user id whose posts are read; further entries are not used.
        final String[] userIds = java.util.Arrays.copyOf(params, params.length, String[].class);
        Instacut2DBRequest request = SessionUtil.getRequestFactory(owner.activity).instacut2DBRequest();
        long lastTime = new Date().getTime();
        Request getList;

        StringBuilder sb;
        if (this.firstLoad) {
            getList = request.readJsonPosts(null,
                    userIds[0],
                    0L,
                    lastTime,
                    20);
        } else {
            // With no posts held yet, lastTime keeps the current time, just as a first load would.
            if (owner.imageUnits != null &&
                    owner.imageUnits.size() > 0) {
                lastTime = owner.imageUnits.get(owner.imageUnits.size() - 1).getCreationTime();
            }

            sb = new StringBuilder();
            sb.append("lastTime: ");
            sb.append(lastTime);
            // The time passed is the last post's creation time minus one: for a last post created
            // at 1000, the request gets 999.
            getList = request.readJsonPosts(null,
                    userIds[0],
                    0L,
                    lastTime - 1L,
                    20);
        }

        getList.fire(new ImageListReceiver(this));

        return imageUnits;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final List<ImageUnitStub> imageUnits = (List<ImageUnitStub>)result;
        super.onPostExecute(imageUnits);
        // Drops the fragment's handle to this task now that it has finished.
        owner.loadTask = null;
        if (imageUnits != null) {
            // A follow-up page is appended when it has posts, and an empty page sets allLoaded. A
            // first load, or a page arriving while the fragment holds no list, replaces the list
            // and resets allLoaded.
            if (! this.firstLoad && owner.imageUnits != null) {
                if (imageUnits.size() > 0) {
                    owner.imageUnits.addAll(imageUnits);
                } else {
                    owner.allLoaded = true;
                }
            } else {
                owner.imageUnits = imageUnits;
                owner.allLoaded = false;
            }
            // Only a non-null result redraws the grid; a failure keeps the old posts on screen and
            // shows a toast.
            owner.refreshPosts();
        } else {
            Log.w(UserFragment.TAG, "no picture loaded.");
            Toast.makeText(owner.activity, "Fail to load data.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        updateProgressText((String[]) values);
    }
}
