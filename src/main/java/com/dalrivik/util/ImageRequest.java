/*
 * Carries one image load: the URL, the target size, and a soft reference to the view so a pending
 * request does not keep it alive. The view reference stays null when no ImageView is given. After
 * a download starts it also holds the downloader, which cancel stops.
 */
package com.dalrivik.util;

import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageRequest {
    public FileDownloader task = null;
    public String url;
    public SoftReference<ImageView> view;
    public int size;

    public ImageRequest(String url, ImageView imageView, int size) {
        this.url = url;
        if (imageView != null) {
            this.view = new SoftReference<ImageView>(imageView);
        }
        this.size = size;
    }

    public final void cancel() {
        Log.w(ImageLoader.TAG, "load task is cancelled.");
        if (task != null) {
            task.cancel();
        }
    }
}
