/*
 * Starts a search on submit by passing the query to the activity's performSearch, and ignores
 * typing.
 */
package com.dalrivik;

import android.support.v7.widget.SearchView;
import android.util.Log;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
  private ImageSearchActivity activity;

  SearchQueryListener(ImageSearchActivity instacutSearchActivity) {
    activity = instacutSearchActivity;
  }

  @Override
  public final boolean onQueryTextChange(final String newText) {
    // false leaves text changes to the SearchView's default handling.
    return false;
  }

  @Override
  public final boolean onQueryTextSubmit(final String query) {
    Log.d(ImageSearchActivity.TAG, "Search clicked: " + query);
    activity.performSearch(query);
    // true marks the submit as handled.
    return true;
  }
}
