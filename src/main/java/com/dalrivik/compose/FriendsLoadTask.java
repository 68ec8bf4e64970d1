/*
 * Background task that fetches the current user's followers and followings, then keeps as friends
 * only the followings who also appear among the followers. The two receivers fill the followers
 * and followings fields, which doInBackground reads after firing both requests. The result is
 * written to composeActivity.friends, and onPostExecute then shows the friend list dialog. The
 * user id is read once, in the constructor.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.gson.MyRequestFactory;
import com.dalrivik.gson.SimpleUserProxy;
import com.dalrivik.task.DialogTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Load my friends in background.
 */
final class FriendsLoadTask extends DialogTask {
  /**
   * Set by FollowersReceiver and FollowingsReceiver; null means no list was received.
   */
  List<SimpleUserProxy> followers = null;
  List<SimpleUserProxy> followings = null;
  private String userId;
  private ComposeActivity composeActivity;

  public FriendsLoadTask(ComposeActivity activity, Activity dialogActivity) {
    super(dialogActivity);
    composeActivity = activity;
    userId = SessionUtil.getUserId(dialogActivity);
  }

  /** {@inheritDoc} */
  @Override
  protected final Object doInBackground(Object[] params) {
    MyRequestFactory factory = SessionUtil.getRequestFactory(activity);
    factory.instacut2DBRequest()
        .getFollowers(userId, userId, 0, 40).fire(new FollowersReceiver(this));
    factory.instacut2DBRequest()
        .getFollowings(userId, userId).fire(new FollowingsReceiver(this));
    // If either list is still null, the task returns without building friends, so
    // composeActivity.friends keeps its previous value.
    if (followings == null || followers == null) {
      return null;
    }
    SessionUtil.getRequestFactory(activity).instacut2DBRequest();
    composeActivity.friends = new ArrayList<SimpleUserProxy>();
    // Friends are the followings who also follow back.
    Set<String> followerIds = new HashSet<String>();
    for (SimpleUserProxy follower : followers) {
      followerIds.add(follower.getEncUserKey());
    }
    for (SimpleUserProxy following : followings) {
      if (followerIds.contains(following.getEncUserKey())) {
        composeActivity.friends.add(following);
      }
    }
    // An empty result is stored as null, so the dialog code can test for null alone.
    if (composeActivity.friends.isEmpty()) {
      composeActivity.friends = null;
      Log.w(ComposeActivity.TAG, "No friends.");
    }

    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    super.onPostExecute(result);
    // The friend list dialog is shown after every run, even one that built no list.
    composeActivity.showFriendListDialog();
  }
}
