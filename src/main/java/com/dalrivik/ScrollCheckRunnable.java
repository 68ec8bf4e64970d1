/*
 * One polling step of the scroll loop. It reposts itself every 400 ms until the page has finished
 * and a check finds no new resource request. It then injects script that sends the html element's
 * markup, wrapped in head tags, to HTMLOUT.processHTML.
 */
package com.dalrivik;

import android.util.Log;

final class ScrollCheckRunnable implements Runnable {
  private GoogleImageSearcher searcher;

  ScrollCheckRunnable(final GoogleImageSearcher imageSearcher) {
    searcher = imageSearcher;
  }

  @Override
  public final void run() {
    if (!searcher.pageFinished) {
      Log.d(GoogleImageSearcher.TAG, "Page not loaded yet, wait");
      searcher.handler.postDelayed(this, 400);
    } else if (searcher.requestPending) {
      Log.d(GoogleImageSearcher.TAG, "Requests pending, wait");
      // Clearing the flag here means the next run goes ahead unless another request arrives in the
      // meantime.
      searcher.requestPending = false;
      searcher.handler.postDelayed(this, 400);
    } else {
      Log.d(GoogleImageSearcher.TAG, "Load url javascript");
      searcher.webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'"
          + "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }
  }
}
