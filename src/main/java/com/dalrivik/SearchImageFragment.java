/*
 * Shows an image search screen with results in a two-column staggered grid. A search starts a
 * SearchImageTask, which queries the WebView-backed searcher and fills imageResults. Tapping a
 * result's info loads its bitmap into a dialog whose OK hands it to resultCallback. On stop, the
 * result list is saved to a cache file, and on create it is reloaded if the file is under an hour
 * old; the last query is kept in shared preferences.
 */
package com.dalrivik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dalrivik.adapter.ImageActionListener;
import com.dalrivik.adapter.ImageResultAdapter;
import com.dalrivik.util.ImageFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SearchImageFragment extends BaseFragment implements ImageActionListener, ImageSearchCallback, ResultCallback {
  static final String TAG = SearchImageFragment.class.getSimpleName();
  View rootView;
  private Button searchButton;
  /**
   * Current search text: read from preferences in onCreateView, set by SearchImageTask before each
   * search, and copied onto a result when the user confirms it.
   */
  String query = null;
  /**
   * While null, confirming the dialog only closes it.
   */
  BitmapResultCallback resultCallback = null;

  GoogleImageSearcher searchApi;
  private int layoutId = R.layout.image_search_layout;
  private RecyclerView resultRecyclerView;
  /**
   * Set false when a search yields no result list; SearchImageTask waits three seconds before
   * querying while it is false, and startSearch sets it to true before each task.
   */
  public boolean resultsReady = true;
  /**
   * Null means nothing to show or save, and onStop then deletes the state file.
   */
  List<ImageResult> imageResults = null;
  /**
   * Non-null while a search runs and cleared by SearchImageTask when it finishes, so startSearch
   * ignores requests in the meantime.
   */
  SearchImageTask searchTask = null;
  private WebView webView;

  // The saved search state is used only if it is at most one hour old and not empty
  private boolean isStateFresh() {
    // Example: a file modified 30 minutes ago gives a delta of 1,800,000 ms and counts as fresh; a
    // modification time in the future gives a negative delta and does not; any exception yields
    // false.
    boolean result = false;
    try {
      File searchStateFile = ImageFileUtils.getCacheFile(activity, "search_state_store2");
      if (searchStateFile.exists()) {
        long delta = System.currentTimeMillis() - searchStateFile.lastModified();
        if (delta >= 0 && delta <= 3600000L && (int) searchStateFile.length() > 0)
          result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Reads the whole cache file and rebuilds the Bundle written by onStop, putting its list into
   * imageResults. Because the finally block returns result, every error, logged or not, ends as
   * false.
   */
  private Boolean restoreState() {
    Boolean result = false;
    try {
      if (!isStateFresh()) {
        result = false;
      } else {
        File inputFile = ImageFileUtils.getCacheFile(activity, "search_state_store2");
        int size = (int) inputFile.length();
        byte[] bytes = new byte[size];
        FileInputStream inputStream = new FileInputStream(inputFile);
        try {
          inputStream.read(bytes);
        } finally {
          inputStream.close();
        }

        Parcel parcel = Parcel.obtain();
        try {
          parcel.unmarshall(bytes, 0, bytes.length);
          // unmarshall leaves the read position at the end of the data, so it is reset before
          // reading the Bundle.
          parcel.setDataPosition(0);
          Bundle b = parcel.readBundle();
          if (b != null) {
            ArrayList<ImageResult> resultList = null;
            try {
              // The Bundle needs this class loader to recreate the ImageResult objects in the
              // list.
              b.setClassLoader(ImageResult.class.getClassLoader());
              resultList = b.getParcelableArrayList("imageResultList");
            } catch (Exception e) {
              e.printStackTrace();
              Log.e(TAG, "Fail to restore from bundle.");
              return false;
            }
            imageResults = resultList;
            result = true;
          } else {
            result = false;
          }
        } finally {
          parcel.recycle();
        }
      }
    } catch (Throwable t) {
      Log.e(TAG, "Error in writeStateToFile.");
      t.printStackTrace();
      result = false;
    } finally {
      return result;
    }
  }

  public final String getQuery() {
    return this.query;
  }

  @Override
  public final void onImageClick(ImageResult result) {
    // The title is parsed as a URI and sent in a VIEW intent; results without a title open
    // nothing.
    if (result.title != null) {
      Intent i = new Intent("android.intent.action.VIEW", Uri.parse(result.title));
      this.startActivity(i);
    }
  }

  public final void setResultCallback(BitmapResultCallback callback) {
    this.resultCallback = callback;
  }

  @Override
  public final void onResult(String search) {
    this.startSearch(search);
  }

  /**
   * Pushes imageResults into the grid's adapter and redraws, optionally scrolling to the top; a
   * null list does nothing. rootView must exist, and the adapter must be the ImageResultAdapter
   * set in onCreateView.
   */
  final void updateResultViews(boolean scrollToTop) {
    RecyclerView resultView = (RecyclerView) this.rootView.findViewById(R.id.searchResultRecyclerView);
    if (this.imageResults != null) {
      ImageResultAdapter adapter = (ImageResultAdapter) resultView.getAdapter();
      adapter.setImages(imageResults);
      adapter.notifyDataSetChanged();
      resultView.invalidate();
      if (scrollToTop) {
        resultView.smoothScrollToPosition(0);
      }
    } 
  }

  @Override
  public final void onFirstShow() {
  }

  @Override
  public final void onInfoClick(ImageResult result) {
    try {
      // Decodes percent escapes, so "a%20b" becomes "a b" and "+" becomes a space; LoadBitmapTask
      // only checks that the arguments are present and reads both URLs from the result.
      String url = URLDecoder.decode(result.srcUrl, "UTF-8");
      new LoadBitmapTask(this, this.activity, this.dataLoader, result).setCancellable(true).execute(new String[]{url, result.thumbnailUrl});
    } catch (UnsupportedEncodingException | IllegalArgumentException uee) {
      // A percent sign not followed by two hex digits cannot be decoded; nothing is loaded.
      Log.e(TAG, "Error in url decode: " + uee.getMessage());
      uee.printStackTrace();
    }
  }

  @Override
  public final void onHide() {
  }

  /**
   * Even when a running task makes this request a no-op, the shown results are still emptied.
   */
  void startSearch(String query) {
    this.imageResults = new ArrayList<>();
    this.resultsReady = true;
    if (this.searchTask == null) {
      this.searchTask = new SearchImageTask(this, this.activity, query, false);
      this.searchTask.execute();
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach sets activity, so it must run first; on first attach query is still null,
    // because it is read from preferences only in onCreateView.
    super.onAttach(context);
    this.activity.searchFor(this.query);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // restoreState repeats the freshness check itself; a list it restores is shown once
    // onCreateView runs.
    if (this.isStateFresh()) {
      this.restoreState();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(layoutId, container, false);
    rootView.findViewById(R.id.search_bar).setVisibility(View.GONE);

    // init image adapter
    int numColumn = 2;
    resultRecyclerView = (RecyclerView) rootView.findViewById(R.id.searchResultRecyclerView);
    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(numColumn, StaggeredGridLayoutManager.VERTICAL);
    resultRecyclerView.setLayoutManager(layoutManager);
    ImageResultAdapter imageAdapter = new ImageResultAdapter(activity, dataLoader, null);
    imageAdapter.setListener(this);
    resultRecyclerView.setAdapter(imageAdapter);
    resultRecyclerView.setOnScrollListener(new ResultScrollListener(this, resultRecyclerView));
    resultRecyclerView.setClickable(true);

    webView = (WebView) rootView.findViewById(R.id.searchWebView);
    searchApi = new GoogleImageSearcher(activity, webView);

    SharedPreferences prefs = AppVersion.getPrefs(activity);
    // The last submitted query, stored by SearchImageTask.onPreExecute, or null if none has been
    // stored.
    this.query = prefs.getString("latestQuery", null);

    if (this.imageResults != null) {
      this.updateResultViews(false);
    }

    this.searchButton = (Button) rootView.findViewById(R.id.searchButton);
    this.searchButton.setOnClickListener(new SearchButtonClickListener(this));
    EditText searchText = (EditText) rootView.findViewById(R.id.searchText);
    searchText.setOnEditorActionListener(new EditorActionListener(this));
    searchText.setOnKeyListener(new SearchKeyListener(this));
    return rootView;
  }

  @Override
  public void onStop() {
    super.onStop();
    try {
      File outputFile = ImageFileUtils.getCacheFile(activity, "search_state_store2");
      // Saving happens on every stop so the next onCreate can restore the list within an hour;
      // deleting the file when there is no list keeps older results from coming back.
      if (this.imageResults == null) {
        // clear state
        outputFile.delete();
      } else {
        Bundle resultListBundle = new Bundle();
        // The list is copied because putParcelableArrayList takes an ArrayList; an empty list is
        // still written and restores as empty.
        resultListBundle.putParcelableArrayList("imageResultList", new ArrayList<>(this.imageResults));
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        Parcel parcel = Parcel.obtain();
        try {
          resultListBundle.writeToParcel(parcel, 0);
          outputStream.write(parcel.marshall());
          outputStream.flush();
        } finally {
          outputStream.close();
          parcel.recycle();
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Error in writeStateToFile.");
      e.printStackTrace();
    }
  }

}
