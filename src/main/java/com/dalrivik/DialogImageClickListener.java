/*
 * Makes tapping the preview image in the search dialog act like the OK button: the dialog is
 * dismissed and, when the fragment has a result callback, the bitmap and the result are handed to
 * it.
 */
package com.dalrivik;

import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class DialogImageClickListener implements View.OnClickListener {
private AlertDialog dialog;
private ImageResult result;
private Bitmap bitmap;
private String imageUrl;
private SearchImageFragment owner;

  DialogImageClickListener(SearchImageFragment fragment, AlertDialog alertDialog, ImageResult imageResult, Bitmap bitmap, String imageUrl) {
    owner = fragment;
    dialog = alertDialog;
    result = imageResult;
    this.bitmap = bitmap;
    this.imageUrl = imageUrl;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
    // Without a callback, the tap only closes the dialog.
    if (owner.resultCallback != null) {
      result.query = owner.query;
      owner.resultCallback.onBitmapResult(bitmap, result);
    } 
  }
}
