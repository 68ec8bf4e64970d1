/*
 * Flings the WebView downwards so the results page can load more images. It runs on the UI thread
 * through runOnUiThread, and the scale-adjusted content height and scroll position it computes are
 * only logged.
 */
package com.dalrivik;

import android.util.Log;

final class ScrollFlingRunnable implements Runnable {
  private GoogleImageSearcher searcher;

  ScrollFlingRunnable(final GoogleImageSearcher imageSearcher) {
    searcher = imageSearcher;
  }

  @Override
  public final void run() {
    Log.d(GoogleImageSearcher.TAG, "fling scroll");
    Log.d(GoogleImageSearcher.TAG, "ScaleY : " + searcher.webView.getScaleY());
    int contentHeight = (int) (searcher.webView.getContentHeight() / searcher
        .webView.getScaleY());
    int scrollY = searcher.webView.getScrollY();
    Log.d(GoogleImageSearcher.TAG, String.format("Height: %d, Position: %d",
        contentHeight, scrollY));
    searcher.webView.flingScroll(0, 7000);
  }
}
