/*
 * Loads the search URL into the searcher's WebView; search posts it to the UI thread when search
 * is called from another thread.
 */
package com.dalrivik;

final class LoadUrlRunnable implements Runnable {
  private String url;
  private GoogleImageSearcher searcher;

  LoadUrlRunnable(final GoogleImageSearcher imageSearcher, final String imageSearchUrl) {
    searcher = imageSearcher;
    url = imageSearchUrl;
  }

  @Override
  public final void run() {
    searcher.webView.loadUrl(url);
  }
}
