/*
 * Runs one server query in the background. The fragment's listType picks followers, followings or
 * a user search, and the receiver stores the reply in users, which doInBackground returns.
 * onPostExecute passes that list to the fragment's adapter on the main thread.
 */
package com.dalrivik;

import android.os.AsyncTask;

import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.UserProxy;

import java.util.List;

/**
 * Loads the fragment's user list from the server and hands it to the fragment's adapter.
 */
final class FollowListLoadTask extends AsyncTask<Void, Void, List<UserProxy>> {
  private FollowListFragment owner;
  private String me;
  private Instacut2DBRequest request;
  List<UserProxy> users = null;

  FollowListLoadTask(FollowListFragment fragment) {
    owner = fragment;
    // The id and request object are taken on the calling thread, before the task runs.
    me = SessionUtil.getUserId(fragment.activity);
    request = SessionUtil.getRequestFactory(fragment.activity).instacut2DBRequest();
  }

  @Override
  protected List<UserProxy> doInBackground(Void... params) {
    Receiver<List<UserProxy>> receiver = new Receiver<List<UserProxy>>() {
      @Override
      public void onSuccess(List<UserProxy> response) {
        users = response;
      }
    };
    if (owner.listType == FollowType.FOLLOWERS) {
      request.getFollowers(me, owner.profileUserId, 0, 100).fire(receiver);
    } else if (owner.listType == FollowType.FOLLOWINGS) {
      request.getFollowings(me, owner.profileUserId).fire(receiver);
    } else {
      // Any other type, including null, is treated as a search.
      request.findUsers(me, owner.searchText, 0, 0).fire(receiver);
    }
    // users stays null unless onSuccess has been called by this point, and then null is what the
    // adapter receives.
    return users;
  }

  @Override
  protected void onPostExecute(List<UserProxy> result) {
    owner.adapter.setUsers(result);
  }
}
