/*
 * Handles the dialog's OK button: it dismisses the dialog and, when the fragment has a result
 * callback, stamps the fragment's current query on the result and hands it over with the bitmap.
 */
package com.dalrivik;

import android.content.DialogInterface;
import android.graphics.Bitmap;

final class ResultOkClickListener implements DialogInterface.OnClickListener {
private SearchImageFragment owner;
private ImageResult result;
private Bitmap bitmap;
private String imageUrl;

  ResultOkClickListener(SearchImageFragment fragment, ImageResult result, Bitmap bitmap, String imageUrl) {
    owner = fragment;
    this.result = result;
    this.bitmap = bitmap;
    this.imageUrl = imageUrl;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (owner.resultCallback != null) {
      result.query = owner.query;
      owner.resultCallback.onBitmapResult(bitmap, result);
    }
  }
}
