/*
 * Drives a WebView through an image search and scrapes the result page. search builds the query
 * URL, loads it on the UI thread and, when called from another thread, waits on lock.
 * ImageWebViewClient sets pageFinished and the request flags. ScrollCheckRunnable polls every 400
 * ms until the page is quiet, then injects script that hands the HTML to HtmlJsInterface, which
 * calls onHtmlReceived. onHtmlReceived either flings for more results and asks for another check,
 * or publishes results and wakes the waiting thread.
 */
package com.dalrivik;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleImageSearcher {
  static final String TAG = GoogleImageSearcher.class.getSimpleName();
  WebView webView;
  String query;
  private ImageWebViewClient webViewClient;
  private ImageSearchCallback callback = null;
  Handler handler;
  /**
   * Monitor that pairs the wait in search with the notify in onHtmlReceived; results is published
   * under it.
   */
  private Object lock = new Object();
  private int expectedCount = 0;
  /**
   * Set on every resource request and cleared by a scroll check, so the HTML is only read once a
   * check 400 ms later finds no new request.
   */
  boolean requestPending = false;
  /**
   * Set on every resource request and cleared after a fling; a short result list triggers another
   * fling only if something loaded since the last one.
   */
  boolean retryPending = false;
  boolean pageFinished = false;
  private List<ImageResult> results = null;
  private Activity activity;

  public GoogleImageSearcher(final Activity activity, final WebView webView) {
    this.activity = activity;
    this.webView = webView;
    webViewClient = new ImageWebViewClient(this);
    webView.setWebViewClient(webViewClient);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build) AppleWebKit/537.36 "
        + "(KHTML, like Gecko) Chrome/30.0 Mobile Safari/537.36");
    // Page scripts see this object as window.HTMLOUT, the name ScrollCheckRunnable's injected
    // script calls.
    webView.addJavascriptInterface(new HtmlJsInterface(this), "HTMLOUT");
    handler = new Handler(Looper.getMainLooper());
  }

  private static List<ImageResult> parseResults(final String html) {
    Pattern linkPattern = Pattern.compile("<a href((?:(?!</?a[ >]).)*)</a>");
    Pattern imgPattern = Pattern.compile("(<img class[^>]*>)");
    Pattern imgUrlPattern = Pattern.compile("imgurl=([^&]*)");
    Pattern refUrlPattern = Pattern.compile("imgrefurl=([^&]*)");
    Pattern thumbnailUrlPattern = Pattern.compile("data-src=\"([^\\s]*)\" data-sz");
    Pattern sourceNamePattern = Pattern.compile("src=\"(data:image[^\\s]*)\"");
    Log.d(TAG, String.format("html size: %d", html.length()));
    List<ImageResult> imageResults = new ArrayList<ImageResult>();
    String linkHtml;
    Matcher matcher = linkPattern.matcher(html);
    while (matcher.find()) {
      ImageResult imageResult = new ImageResult();
      linkHtml = matcher.group(1);
      Matcher imgMatcher = imgPattern.matcher(linkHtml);
      if (imgMatcher.find()) {
        try {
          String decoded = URLDecoder.decode(linkHtml, "UTF-8");
          Matcher imgMatchResult = imgUrlPattern.matcher(decoded);
          if (imgMatchResult.find()) {
            imageResult.srcUrl  = imgMatchResult.group(1);

            Matcher refMatchResult = refUrlPattern.matcher(decoded);
            if (refMatchResult.find()) {
              imageResult.title = refMatchResult.group(1);
            }

            // The earlier find moved past the tag; reset rewinds so the same img tag is matched
            // again.
            imgMatcher.reset();
            if (imgMatcher.find()) {
              Matcher sourceNameMatcher;
              String imgTag = imgMatcher.group(1);
              sourceNameMatcher = thumbnailUrlPattern.matcher(imgTag);
              if (sourceNameMatcher.find()) {
                imageResult.thumbnailUrl = sourceNameMatcher.group(1);
              } else {
                sourceNameMatcher = sourceNamePattern.matcher(imgTag);
                if (sourceNameMatcher.find()) {
                  imageResult.sourceName = sourceNameMatcher.group(1);
                }
                // results without a thumbnail url are skipped
                continue;
              }
            }
            imageResults.add(imageResult);
          }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
          // A percent sign not followed by two hex digits (say in the alt text) skips this anchor.
          e.printStackTrace();
          continue;
        }
      }
    }
    return imageResults;
  }

  final boolean onHtmlReceived(final String html) {
    boolean parsingCompleted = true;;
    List<ImageResult> results = parseResults(html);
    Log.d(TAG, String.format("ImageResult size: %d", results.size()));
    // more results needed for srolling
    if (retryPending && results.size() < expectedCount) {
      parsingCompleted = false;
      if (activity != null) {
        // processHTML is not called on the UI thread, so the fling is posted there.
        activity.runOnUiThread(new ScrollFlingRunnable(this));
      }
      retryPending = false;
    } else {
      synchronized (lock) {
        this.results = results;
        try {
          // Wakes the thread blocked in search; when search ran on the UI thread nothing waits and
          // the list is simply stored.
          lock.notify();
        } catch (IllegalMonitorStateException e) {
        }
      }
    }
    return parsingCompleted;
  }

  /**
   * Blocks the calling thread until onHtmlReceived publishes results. The UI thread cannot wait for
   * the page it loads, so there it only starts the page and returns null.
   */
  public final List<ImageResult> search(final int count) throws InterruptedException {
    synchronized (lock) {
      pageFinished = false;
      expectedCount = count;
      String url = String.format("https://www.google.com/search?q=%s&tbm=isch",
          encodeQuery(this.query));
      Log.d(TAG, "URL:" + url);

      if (Looper.myLooper() == Looper.getMainLooper()) {
        webView.loadUrl(url);
        return null;
      } else {
        // This thread keeps lock until wait releases it, so onHtmlReceived cannot publish and
        // notify before the wait starts.
        activity.runOnUiThread(new LoadUrlRunnable(this, url));
      }
      lock.wait();
    }
    return results;
  }

  final void scheduleScrollCheck() {
    handler.postDelayed(new ScrollCheckRunnable(this), 400);
  }

  /**
   * A null query becomes an empty string; otherwise UTF-8 form encoding applies, so "red cat"
   * becomes red+cat.
   */
  private static String encodeQuery(final String query) {
    if (query == null) {
      return "";
    }
    try {
      return URLEncoder.encode(query, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
