/*
 * Bitmap cache keyed by string and bounded by total pixel bytes rather than entry count. The
 * LinkedHashMap keeps access order, so get moves an entry to the end and put evicts from the
 * front, least recently used first. Eviction continues until the total is back within the limit.
 * Public methods are synchronized on the cache, and currentSize is adjusted on every insert,
 * replacement, eviction and clear.
 */
package com.dalrivik.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryCache {
    private Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
    private long currentSize = 0;
    private long maxSize = 5000000;
    private static long defaultMaxSize = 15000000;
    
    /**
     * For example, a 64 MB heap gives 16,777,216, which is capped to 15,000,000, while a 32 MB
     * heap gives 8,388,608.
     */
    public MemoryCache() {
    	// Use 25% of available heap size
        maxSize = Math.min(Runtime.getRuntime().maxMemory() / 4, defaultMaxSize);
    }

    private static long sizeOf(Bitmap bitmap) {
    	// Byte size is row bytes times height; null counts as 0.
    	return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    public final synchronized Bitmap get(String id) {
    	Bitmap bitmap = null;
    	try {
    		bitmap = !bitmaps.containsKey(id) ? null : bitmaps.get(id);
    	} catch (NullPointerException e) {}
    	return bitmap;
    }

    public final synchronized void clear() {
        bitmaps.clear();
        currentSize = 0;
    }

    public final synchronized void put(String id, Bitmap bitmap) {
    	try {
			if (bitmaps.containsKey(id)) {
			    currentSize -= sizeOf(bitmaps.get(id));
			}
			bitmaps.put(id, bitmap);
			currentSize += sizeOf(bitmap);
			if (currentSize > maxSize) {
			    // A bitmap larger than maxSize by itself empties the cache, including the entry
			    // just put.
			    Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet().iterator();//least recently accessed item will be the first one iterated
			    while (iter.hasNext()) {
			        Map.Entry<String, Bitmap> entry = iter.next();
			        Bitmap bm = entry.getValue(); 
			        if (bm != null) currentSize -= sizeOf(bm);
			        iter.remove();
			        if (currentSize <= maxSize) break;
			    }
			}
		} catch (Throwable e) {
			// OOM error...
			e.printStackTrace();
		}
    }
}
