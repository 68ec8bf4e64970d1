/*
 * Shows a list of users in the recycler built by RecyclerListFragment. The setters must be called
 * before the fragment starts: every start runs onFirstShow, which launches FollowListLoadTask on
 * the activity's executor, and that task reads listType, profileUserId and searchText. onResult
 * switches the list to a search and loads it again.
 */
package com.dalrivik;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.adapter.UserListAdapter;

/**
 * The followers or followings of profileUserId, or the users found by searchText. A search query
 * typed while it is shown searches users again.
 */
public class FollowListFragment extends RecyclerListFragment implements ResultCallback {
  String profileUserId;
  String searchText;
  FollowType listType;
  UserListAdapter adapter;

  public final void setProfileUserId(String profileUserId) {
    this.profileUserId = profileUserId;
  }

  public final void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public final void setListType(FollowType listType) {
    this.listType = listType;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    String me = SessionUtil.getUserId(activity);
    // Both user arguments get the signed-in id, and the adapter is filled later by the load task.
    adapter = new UserListAdapter(activity, me, me, null, dataLoader);
    ((RecyclerView) view).setAdapter(adapter);
    return view;
  }

  @Override
  public void onFirstShow() {
    new FollowListLoadTask(this).executeOnExecutor(activity.executor);
  }

  /**
   * Nothing is stopped or saved when hidden.
   */
  @Override
  public void onHide() {
  }

  /**
   * Both fields are set before the load starts, because the task reads them while it runs.
   */
  @Override
  public void onResult(String query) {
    searchText = query;
    listType = FollowType.SEARCH;
    onFirstShow();
  }
}
