/*
 * Feeds WebView load progress into GoogleImageSearcher's flags. A finished page sets pageFinished
 * and starts the scroll-check loop, and every resource request sets requestPending and
 * retryPending before loading normally through super.
 */
package com.dalrivik;

import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ImageWebViewClient extends WebViewClient {
  private GoogleImageSearcher searcher;

  ImageWebViewClient(final GoogleImageSearcher imageSearcher) {
    this.searcher = imageSearcher;
  }

  @Override
  public final void onPageFinished(final WebView view, final String url) {
    Log.d(GoogleImageSearcher.TAG, "Page Finished");
    searcher.pageFinished = true;
    // trigger scroll check
    searcher.scheduleScrollCheck();
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(final WebView view,
      final String url) {
    // A request that arrives after a scroll check has cleared the flag is only logged here.
    if (!searcher.requestPending) {
      Log.d(GoogleImageSearcher.TAG,
          "loading at background, page will be reloaded.");
    }
    searcher.requestPending = true;
    searcher.retryPending = true;
    return super.shouldInterceptRequest(view, url);
  }
}
