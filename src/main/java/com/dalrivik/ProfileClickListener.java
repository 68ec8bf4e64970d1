/*
 * Opens the signed-in user's own profile when clicked, passing true where the bottom navigation
 * passes false.
 */
package com.dalrivik;

import android.view.View;

final class ProfileClickListener implements View.OnClickListener {
private MainDrawerActivity owner;

  ProfileClickListener(MainDrawerActivity mainActivity) {
    owner = mainActivity;
  }

  @Override
  public final void onClick(View v) {
    MainDrawerActivity.showOwnProfile(owner, null, true);
  }
}
