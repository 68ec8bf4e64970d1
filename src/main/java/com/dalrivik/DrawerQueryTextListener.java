/*
 * Runs the main activity's search when the search view's query is submitted; text edits fall
 * through to default handling.
 */
package com.dalrivik;

import android.support.v7.widget.SearchView;

final class DrawerQueryTextListener implements SearchView.OnQueryTextListener {
private MainDrawerActivity owner;

  DrawerQueryTextListener(MainDrawerActivity activity) {
    owner = activity;
  }

  @Override
  public final boolean onQueryTextChange(String newText) {
    return false;
  }

  @Override
  public final boolean onQueryTextSubmit(String query) {
    owner.performSearch(query);
    // Returning true marks the submit as handled, so the SearchView skips its default action.
    return true;
  }
}
