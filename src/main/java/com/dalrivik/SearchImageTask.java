/*
 * Runs one image search off the UI thread for SearchImageFragment. onPreExecute records the query
 * on the fragment and in preferences and empties the shown results. doInBackground asks the
 * fragment's searcher for results. onPostExecute stores them, allows the next search and refreshes
 * the grid.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.task.ProgressViewTask;

import java.util.ArrayList;
import java.util.List;
import com.dalrivik.util.AppUtils;

final class SearchImageTask extends ProgressViewTask {
private SearchImageFragment owner;
private List<ImageResult> results = null;
private boolean restored = false;
private String query = null;

  public SearchImageTask(SearchImageFragment fragment, Activity activity, String query, boolean restored) {
    super(activity);
    owner = fragment;
    this.restored = false;
    this.query = query;
  }

  private Boolean loadResults() {
    Boolean success = false;
    try {
      // While the previous search has failed, waits three seconds before querying again.
      if (!this.owner.resultsReady) {
        Thread.sleep(3000);
      }
      owner.searchApi.query = query;
      // An exception leaves results null, which onPostExecute treats as a failed search.
      results = owner.searchApi.search(30);
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return this.loadResults();
  }

  @Override
  protected final void onPostExecute(Object o) {
    super.onPostExecute((Boolean) o);
    // Cleared first so startSearch can launch a new task; on failure the fragment keeps the empty
    // list set in onPreExecute.
    owner.searchTask = null;
    if (this.results != null) {
      owner.imageResults = results;
      owner.resultsReady = true;
    } else {
      Toast.makeText(owner.activity, "Fail to search image.", Toast.LENGTH_LONG).show();
      Log.w(SearchImageFragment.TAG, "Error in search picture.");
      owner.resultsReady = false;
    }
    AppUtils.hideKeyboard(owner.rootView.findViewById(R.id.searchText));
    owner.updateResultViews(true);
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    Log.w(SearchImageFragment.TAG, "start SearchImageTask.");
    if (!restored) {
      owner.query = query;
      owner.imageResults = new ArrayList<>();
      SharedPreferences prefs = AppVersion.getPrefs(owner.activity);
      SharedPreferences.Editor editOpt = prefs.edit();
      // Read back as the fragment's query by onCreateView.
      editOpt.putString("latestQuery", owner.query);
      editOpt.commit();
    } else {
      query = owner.query;
    }
  }
}
