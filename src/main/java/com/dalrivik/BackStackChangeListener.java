/*
 * Keeps the highlighted tab in step with fragment navigation: whenever the back stack changes,
 * such as when Back pops a fragment, it selects the tab that matches the visible fragment's
 * position.
 */
package com.dalrivik;

import android.support.v4.app.FragmentManager;

final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
private MainDrawerActivity owner;

  BackStackChangeListener(MainDrawerActivity mainActivity) {
    owner = mainActivity;
  }

  @Override
  public final void onBackStackChanged() {
    // Select the tab of the fragment now visible
    BaseFragment visibleFragment = owner.findVisibleFragment();
    owner.onTabSelected(visibleFragment.position);
  }
}
