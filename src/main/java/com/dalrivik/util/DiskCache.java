/*
 * Maps a URL to a file in the app's cache directory, preferring external cache storage and falling
 * back to internal storage, which getExternalCacheDir leaves null when unavailable. The image
 * loader uses fileFor as a download target and getCachedFile as a lookup that accepts only
 * non-empty files.
 */
package com.dalrivik.util;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;

/**
 * To cache files in the disk.
*/

public class DiskCache {
    private static final String LOG_TAG = DiskCache.class.getSimpleName();
    private File cacheDir;

    public DiskCache(Context context){
        cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public final File getCachedFile(String url) {
        File f = fileFor(url);
        File rt = null;
        if (f.exists() && f.length() > 0) {
            rt = f;
            // Refreshes the modification time on every hit, so the file's timestamp shows its most
            // recent use.
            rt.setLastModified(System.currentTimeMillis());
        }
        return rt;
    }

    public final File fileFor(String url){
        // Identify files by the URL-encoded url.
        String filename = URLEncoder.encode(url);

        File f = new File(cacheDir, filename);
        return f;
    }
}
