/*
 * Base of every filter here: subclasses implement applyFilter and getName, and callers go through
 * apply, which turns anything a filter throws into a logged null result. Filters that load
 * drawables need setContext called first, since getDrawable reads the stored context.
 */
package com.calvinix.imageFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

public abstract class BaseFilter {
	
	private String tag = BaseFilter.class.getSimpleName();
	Context context;
	
	public final void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Catches Throwable, so an OutOfMemoryError while allocating a bitmap also yields null instead
	 * of propagating.
	 */
	public final Bitmap apply(@SuppressWarnings("hiding") Bitmap bitmap) {
		Bitmap result = null;
		try {			
			result = applyFilter(bitmap);	
		} 
		catch (Throwable e) {
			Log.e(tag, "Error: " + e.toString());
			e.printStackTrace();
		} 
		return result;
	}

	abstract Bitmap applyFilter(Bitmap bitmap);
		
	/**
	 * Replaces each dest pixel's alpha with src's and keeps dest's colour; dest must be at least
	 * src's size. Example: src 0x80FFFFFF over dest 0xFF112233 gives 0x80112233.
	 */
	static void copyAlpha(Bitmap src, Bitmap dest) {
		int width = src.getWidth();
		int height = src.getHeight();
        int[] pixels = new int[width*height];
        int[] dpixels = new int[width*height];
        src.getPixels(pixels,0,width,0,0,width,height);
        dest.getPixels(dpixels,0,width,0,0,width,height);
        for(int i=0;i<width*height;i++) {
        	int a = pixels[i]&0xFF000000;
        	int rgb = dpixels[i]&0x00FFFFFF;
        	dpixels[i] = a|rgb;
        }
        dest.setPixels(dpixels,0,width,0,0,width,height);
	}
	
	public abstract String getName();
	
	final Drawable getDrawable(int id)
	{
		return context.getResources().getDrawable(id);
	}
	
}
