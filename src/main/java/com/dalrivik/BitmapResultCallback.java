/*
 * Receives the bitmap the user confirmed in the search dialog, together with its result carrying
 * the query.
 */
package com.dalrivik;

import android.graphics.Bitmap;

interface BitmapResultCallback {
  void onBitmapResult(Bitmap bitmap, ImageResult imageResult);
}
