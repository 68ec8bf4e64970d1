/*
 * Loads images for ImageViews, trying a memory cache, a disk cache of downloaded files and the
 * local file system before downloading. display and loadPrefetched show what is available at once
 * and bind the view to a URL in viewUrls. They then queue an ImageRequest on the file pool when a
 * cached or local file exists, or on the network pool otherwise. The load and display tasks
 * compare their URL against viewUrls, so a recycled view only shows the image it was last asked
 * for. getBitmap is a blocking variant for background callers.
 */
package com.dalrivik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.dalrivik.R;
import com.dalrivik.SessionUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    static String TAG = "ImageLoader";

    MemoryCache memoryCache = new MemoryCache();
    DiskCache diskCache;
    /**
     * Weak keys let views that are no longer referenced drop out. The map is synchronized because
     * the UI thread writes it while pool threads read it.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService fileExecutor;

    private ExecutorService networkExecutor;
    private boolean asyncEnabled = true;

    Context context;

    public ImageLoader(Context context) {
        this.context = context;
        diskCache = new DiskCache(context);
        // Network transfers get four threads. Decoding gets one thread fewer than the number of
        // cores, with at least one, so 4 cores give 3 threads and 1 core gives 1.
        networkExecutor = Executors.newFixedThreadPool(4);
        int numCore = ImageFileUtils.countCpuCores();

        fileExecutor = Executors.newFixedThreadPool(Math.max(1,numCore-1));
    }

    /**
     * A width of 0 means unspecified and is decoded at 800 pixels.
     */
    private Bitmap decodeFile(File f, int reqWidth) {
        if (reqWidth == 0) {
            reqWidth = 800;
        }
        Uri uri = Uri.fromFile(f);
        return ImageFileUtils.decodeSampledBitmap(context, uri, reqWidth, false);
    }

    public static ImageRequest newRequest(String url, int size) {
        ImageRequest request = new ImageRequest(url, null, size);
        return request;
    }

    /**
     * Sizes 0 and 500 or above fail this check. Their bitmaps are never written to the memory
     * cache, though reads are still tried.
     */
    static boolean isCacheableSize(int size) {
        return (size < 500 && size > 0);
    }

    /*
      Note: must called in background thread,
     */
    final Bitmap loadBitmap(String url, int size) {
        // try memory cache
        Bitmap bitmap = memoryCache.get(url);

        // The memory cache is tried for every size, but ImageLoadTask only stores bitmaps of
        // cacheable sizes in it.
        if (bitmap != null)
            return bitmap;

        // HTTP and HTTPS URLs are served only from the disk cache here, and a miss returns null so
        // that getBitmap then downloads. Any other string is treated as a local file path and
        // decoded at 800 pixels when no size is given.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // try disk cache
            File f = diskCache.getCachedFile(url);

            if(f != null) {
                bitmap = decodeFile(f, size);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } else {
            if (size == 0) {
                size = 800;
            }
            File f = new File(url);
            Uri uri = Uri.fromFile(f);
            bitmap = ImageFileUtils.decodeBitmap(context, uri, size);
        }
        return bitmap;
    }

    /**
     * Downloads into the disk-cache file for the URL and decodes it, returning null on a failed
     * download or on any exception. Sending the cookie only to the app's own host depends on both
     * URLs parsing to a host.
     */
    private Bitmap downloadBitmap(ImageRequest request) {
        Log.w(TAG, "Trigger network downloading. ");
        File f = diskCache.fileFor(request.url);
        try {
            String cookie = null;
            // The cookie is sent only when the URL's host is the app's server host.
            if (Uri.parse(SessionUtil.getServerUrl(context)).getHost().equalsIgnoreCase(Uri.parse(request.url).getHost())) {
                cookie = SessionUtil.getAuthCookie(context);
            }
            // SafeFileDownloader is used above API 10 and FileDownloader below. Storing the
            // downloader on the request lets ImageRequest.cancel stop it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                request.task = new SafeFileDownloader(cookie, request.url, f);
            } else {
                request.task = new FileDownloader(cookie, request.url, f);
            }
            if (request.task.download() != null) {
                Bitmap b = decodeFile(f, request.size);
                Log.w(TAG, "Complete network downloading. ");
                return b;
            }
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /*
        Queue the request. Returns the request when it was queued,
        null when it was loaded in place.
     */
    private ImageRequest submitRequest(ImageRequest request) {
        // With async loading disabled the request loads on the caller's thread, and the null
        // return tells the caller nothing is pending.
        if (asyncEnabled) {
            String url = request.url;
            File f = diskCache.getCachedFile(url);

            // An existing non-empty local path also counts as a file, so local images are queued
            // on the file pool, not the network pool.
            if (f == null) {
                File local = new File(url);
                if (local.exists() && local.length() > 0) {
                    f = local;
                }
            }

            if(f != null) {
                fileExecutor.submit(new ImageLoadTask(this, request));
            } else {
                networkExecutor.submit(new ImageDownloadRunnable(this, request));
            }
        } else {
            new ImageLoadTask(this, request).run();
            request = null;
        }
        return request;
    }

    /**
     * Blocking, since it may decode and download, so it is meant for background threads. Unlike
     * display, it neither binds a view nor stores the result in the memory cache.
     */
    public final Bitmap getBitmap(ImageRequest request) {
        Bitmap bitmap = loadBitmap(request.url, request.size);
        if (bitmap == null) {
            bitmap = downloadBitmap(request);
        }
        return bitmap;
    }

    /**
     * For sizes above 500 it first looks for a cached variant, starting at the full size and
     * halving while the size stays above 50. For example, 1000 tries 1000, 500, 250, 125 and 62,
     * and the first hit is shown at once, or the placeholder if there is none. The full size is
     * then queued unless it was found.
     */
    public final ImageRequest loadPrefetched(String url, ImageView imageView, int size) {
        Bitmap bitmap = null;
        int rt = size;

        // Step 1. Check prefetched images.
        if (size > 500) {
            int prefetchSize = size;
            final int MIN_PREFETCH_SIZE = 50;
            while (prefetchSize > MIN_PREFETCH_SIZE) {
                String prefetchUrl = ImageHttpUtils.getResizedImageUrl(context, url, prefetchSize);
                // Memory is consulted only for sizes it can hold, so the full-size attempt, which
                // is always above 500, goes straight to disk.
                if (isCacheableSize(prefetchSize)) {
                    bitmap = memoryCache.get(prefetchUrl);
                }
                if (bitmap == null) {
                    File f = diskCache.getCachedFile(prefetchUrl);
                    if(f != null) {
                        bitmap = decodeFile(f, prefetchSize);
                    }
                }
                if (bitmap != null) {
                    rt = prefetchSize;
                    break;
                }
                prefetchSize = prefetchSize / 2;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.ic_autorenew_black_24dp);
            }
        }

        // Step 2. Request the image at the requested size.
        ImageRequest retry = null;
        url = ImageHttpUtils.getResizedImageUrl(context, url, size);
        // The view is bound to the resized URL, which is the value queued tasks compare against,
        // also when the full size was shown above, so an older task for this view skips it.
        viewUrls.put(imageView, url);
        // For sizes of 500 or less step 1 is skipped and a request is always made. Above 500,
        // nothing is queued only when the bitmap found was the full size.
        if ((bitmap == null) || (rt != size)) {
            ImageRequest request = new ImageRequest(url, imageView, size);
            retry = submitRequest(request);
        }
        return retry;
    }

    public final void clearCache() {
        memoryCache.clear();
    }

    /**
     * Binding the view first makes any task still pending for its previous URL give up. On a
     * memory miss the placeholder is shown and the load is queued. The returned request can be
     * used to cancel the download.
     */
    public final ImageRequest display(String url, ImageView imageView, int size) {
        ImageRequest retry = null;
        viewUrls.put(imageView, url);

        Bitmap bitmap = null;
        if (isCacheableSize(size)) {
            bitmap = memoryCache.get(url);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_autorenew_black_24dp);
            ImageRequest request = new ImageRequest(url, imageView, size);
            retry = submitRequest(request);
        }
        return retry;
    }

    /*
        Returns true if the view is now bound to another url.
    */
    final boolean isViewReused(ImageRequest request) {
        // Check if this image is required by view.
        ImageView imageView = request.view.get();
        // A view that was already collected is not reported as reused, so callers still check the
        // reference for null before using it.
        if (imageView != null) {
            String tag = viewUrls.get(imageView);
            if(tag == null || !tag.equals(request.url)) {
                // view is reused for others. no update.
                return true;
            }
        } else {
            Log.w(TAG, "imageView is null");
        }
        return false;
    }
}
