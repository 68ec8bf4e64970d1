/*
 * JavaScript bridge registered as HTMLOUT: processHTML passes page HTML to the searcher and, when
 * onHtmlReceived reports that it started another scroll, schedules the next check.
 */
package com.dalrivik;

import android.webkit.JavascriptInterface;

final class HtmlJsInterface {
  private GoogleImageSearcher searcher;

  HtmlJsInterface(final GoogleImageSearcher imageSearcher) {
    this.searcher = imageSearcher;
  }

  @JavascriptInterface
  public final void processHTML(final String html) {
    if (!searcher.onHtmlReceived(html)) {
      searcher.scheduleScrollCheck();
    }
  }
}
