/*
 * Handles the profile response for FollowersUpdateTask. A failure is only logged along with the
 * first user key. A success stores a non-null profile in the task's proxy, and then, even for a
 * null result, fires a request to reset that user's stored thumbs on the server.
 */
package com.dalrivik;

import android.util.Log;

import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;
import com.dalrivik.gson.UserProxy;

final class ProfileReceiver extends Receiver {
  private FollowersUpdateTask task;
  private String[] userIds;

  ProfileReceiver(final FollowersUpdateTask followersUpdateTask, String[] targetUserKeys) {
    super();
    task = followersUpdateTask;
    this.userIds = targetUserKeys;
  }

  @Override
  public final void onFailure(final ServerFailure failure) {
    Log.e(SessionUtil.TAG, "Fail to read get profile: " + userIds[0]);
    Log.e(SessionUtil.TAG, "Failure message" + failure.getMessage());
  }

  @Override
  public final void onSuccess(final Object result) {

    UserProxy userProxy = (UserProxy) result;
    if (userProxy != null) {
      Log.d(SessionUtil.TAG, "Success to get profile." + userProxy);
      task.proxy = userProxy;
    } else {
      Log.e(SessionUtil.TAG, "Fail to get profile");
    }
    Instacut2DBRequest request = SessionUtil.getRequestFactory(task.activity).instacut2DBRequest();
    // fire() gets no receiver, so the outcome of the reset is not observed.
    request.resetStoredThumbs(null, userIds[0]).fire();
  }


}
