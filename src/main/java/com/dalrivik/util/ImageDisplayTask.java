/*
 * Runs on the UI thread to put a loaded bitmap into the request's view. It skips the update if the
 * view has since been bound to another URL. A null bitmap shows the loading placeholder instead.
 */
package com.dalrivik.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.dalrivik.R;

final class ImageDisplayTask implements Runnable {
    private ImageLoader loader = null;
    private Bitmap bitmap;
    private ImageRequest request;

    public ImageDisplayTask(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public final void run() {
        // Checked again here because the view can be rebound on the UI thread while the load ran
        // in the background.
        if(loader.isViewReused(request)) {
            // view is reused for others. no update.
            Log.w(ImageLoader.TAG, "ImageView reused. Do no update.");
            return;
        }

        ImageView imageView = request.view.get();
        if(imageView != null) {
           if (bitmap != null) {
               imageView.setImageBitmap(bitmap);
               imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
           } else {
               imageView.setImageResource(R.drawable.ic_autorenew_black_24dp);
           }
        }
    }
}
