/*
 * After UserProfileTask finishes on the UI thread, stores the loaded user on the main activity and
 * shows its nickname and image in the drawer header.
 */
package com.dalrivik;

import android.app.Activity;

import com.dalrivik.gson.UserProxy;
import com.dalrivik.task.UserProfileTask;

final class DrawerUserProfileTask extends UserProfileTask {
private MainDrawerActivity owner;

  DrawerUserProfileTask(MainDrawerActivity activity, Activity dialogActivity) {
    super(dialogActivity);
    owner = activity;
  }

  @Override
  protected final void onPostExecute(Object o) {
    UserProxy user = (UserProxy) o;
    super.onPostExecute(user);
    owner.currentUser = user;
    // A null result still overwrites currentUser but leaves the header unchanged.
    if (owner.currentUser != null) {
      owner.drawerTextView.setText(owner.currentUser.getNickName());
      MainDrawerActivity.updateProfileImage(owner);
    }
  }
}
