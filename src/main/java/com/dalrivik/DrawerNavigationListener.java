/*
 * Routes bottom-navigation taps to the main activity. Home, own profile, patch manager, image
 * search and popular each open their screen, and the patch button also sends an analytics event.
 */
package com.dalrivik;

import android.view.MenuItem;

final class DrawerNavigationListener implements android.support.design.widget.BottomNavigationView.OnNavigationItemSelectedListener {
private MainDrawerActivity owner;

  DrawerNavigationListener(MainDrawerActivity activity) {
    owner = activity;
  }

  @Override
  public final boolean onNavigationItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.navigation_home:
        owner.showHomeFragment();
        return true;
      case R.id.navigation_profile:
        MainDrawerActivity.showOwnProfile(owner, null, false);
        return true;
      case R.id.navigation_patch_manager:
        owner.setupPatchTabs("", null);
        MainDrawerActivity.tracker.sendEvent("bottomMenu", "button", "patchButton", 0L);
        return true;
      case R.id.navigation_image_search:
        owner.showSearchFragment();
        return true;
      case R.id.navigation_popular:
        owner.showPopularFragment();
        return true;
    }
    // Returning false for any other id tells the bottom bar not to show that item as selected.
    return false;
  }
}
