/*
 * Links the navigation drawer to the toolbar's toggle button and refreshes the drawer header's
 * profile image each time the drawer finishes opening.
 */
package com.dalrivik;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class DrawerToggle extends ActionBarDrawerToggle {
private MainDrawerActivity owner;

  DrawerToggle(MainDrawerActivity activity, Activity mActivity, DrawerLayout mDrawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    super(mActivity, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    owner = activity;
  }

  @Override
  public final void onDrawerOpened(View drawerView) {
    // The base handler updates the toggle indicator before the header refresh.
    super.onDrawerOpened(drawerView);
    // Update drawer header
    MainDrawerActivity.updateProfileImage(owner);
  }
}
