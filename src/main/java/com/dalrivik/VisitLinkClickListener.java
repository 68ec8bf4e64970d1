/*
 * Opens the result's title, parsed as a URI, through a VIEW intent started from the fragment, so a
 * matching app can handle it.
 */
package com.dalrivik;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class VisitLinkClickListener implements View.OnClickListener {
private ImageResult result;
private SearchImageFragment owner;

  VisitLinkClickListener(SearchImageFragment fragment, ImageResult searchResult) {
    owner = fragment;
    result = searchResult;
  }

  @Override
  public final void onClick(View v) {
    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(result.title));
    owner.startActivity(i);
  }
}
