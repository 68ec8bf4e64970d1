/*
 * Refreshes the signed-in user's profile in the background and applies it to local state.
 * doInBackground only fires the profile request for the first key, and ProfileReceiver stores any
 * profile it gets in proxy. onPostExecute then saves the follower count and credits the profile's
 * stored thumbs with an explanatory dialog, or logs an error if proxy is still null.
 */
package com.dalrivik;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.task.DialogTask;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.UserProxy;

final class FollowersUpdateTask extends DialogTask {

  UserProxy proxy = null;

  public FollowersUpdateTask(final Activity activity) {
    super(activity);
  }

  @Override
  protected final Object doInBackground(final Object[] params) {
    String[] targetUserKeys = (String[]) params;
    int numUsersToUpdate = targetUserKeys.length;
    // An empty key array sends nothing, so proxy stays null and onPostExecute logs an error.
    if (numUsersToUpdate > 0) {
      final Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
      Log.d(SessionUtil.TAG, "Target user UserKey: " + targetUserKeys[0]);
      request.getUserProfile(null, targetUserKeys[0]).fire(
          new ProfileReceiver(this, targetUserKeys));

    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    super.onPostExecute((Void) result);

    if (proxy != null) {
      SessionUtil.setNumFollowers(activity, proxy.getFollowersCounter());
      int numThumbsEarned = proxy.getStoredThumbs();
      if (numThumbsEarned > 0) {
        // true marks these thumbs as a bonus, so addThumbs does not cap the total at 100.
        int[] amounts = SessionUtil.addThumbs(activity, numThumbsEarned, true);
        SessionUtil.showThumbPolicy(activity, amounts, null);
      }
    } else {
      Log.e(SessionUtil.TAG, "Error in updating user informatoin.");
    }
  }
}
