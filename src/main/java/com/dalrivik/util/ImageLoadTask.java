/*
 * Background step of a request: loads the bitmap from memory, the disk cache or a local file, and
 * caches small results in memory. It then posts an ImageDisplayTask to the UI thread of the view's
 * activity. A null result is only logged, so the view keeps whatever it showed.
 */
package com.dalrivik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

final class ImageLoadTask implements Runnable {
    private ImageLoader loader;
    private ImageRequest request;

    ImageLoadTask(ImageLoader loader, ImageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        // Skips the decode entirely when the view moved on to another URL before this task ran.
        if(loader.isViewReused(request)) {
            // view is reused for others. no update.
            Log.w(ImageLoader.TAG, "imageView is reused for others. Do not update.");
            return;
        }

        Bitmap bitmap = loader.loadBitmap(request.url, request.size);
        if (bitmap == null){
            Log.w(ImageLoader.TAG, "local bitmap is null: "+ request.url);
        } else {
            // Only sizes from 1 to 499 are stored, so a size of 0 or a large image is decoded
            // again on each request.
            if (ImageLoader.isCacheableSize(request.size)) {
                loader.memoryCache.put(request.url, bitmap);
            }
            ImageDisplayTask displayTask = new ImageDisplayTask(loader, bitmap, request);
            ImageView imageView = request.view.get();
            // The view's context is cast to Activity to reach runOnUiThread, so views must belong
            // to an Activity.
            if (imageView != null) {
                ((Activity)imageView.getContext()).runOnUiThread(displayTask);
            } else {
                Log.w(ImageLoader.TAG, "imageView is reused.");
            }
        }
    }
}
