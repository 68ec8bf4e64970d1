/*
 * Base for the app's screen fragments. It caches the host activity, an analytics tracker, the
 * activity's image loader and an ad manager for subclasses to use. It also reports its position to
 * the activity so the matching tab is highlighted, both on resume and when a ViewPager makes the
 * fragment visible.
 */
package com.dalrivik;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalrivik.util.AdManager;
import com.dalrivik.util.ImageLoader;

public abstract class BaseFragment extends Fragment {
  private static final String TAG = BaseFragment.class.getSimpleName();
  /**
   * Tab index passed to onTabSelected; it defaults to 0, and MainPagerAdapter sets 5 on its pages.
   */
  public int position = 0;
  protected InstacutActivity activity;
  protected AnalyticsTracker analytics;
  protected ImageLoader dataLoader;
  protected AdManager adManager;

  public abstract void onFirstShow();
  public abstract void onHide();

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.activity = (InstacutActivity) getActivity();

    // COLLAPSE SEARCH VIEW
    if (activity.searchMenuItem != null) {
      activity.searchMenuItem.collapseActionView();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analytics = AnalyticsTracker.create(getActivity());
    dataLoader = ((InstacutActivity) getActivity()).imageLoader;
    adManager = new AdManager(getActivity());

    SessionUtil.updateFollowers(getActivity());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so that setUserVisibleHint, which a ViewPager may call before attach or after
    // detach, skips the tab update instead of touching a stale activity.
    activity = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    activity.onTabSelected(position);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Called only when this fragment is inside a ViewPager.
    if (isVisibleToUser && null != activity) {
      activity.onTabSelected(position);
    }
  }
}
