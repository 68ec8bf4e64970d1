/*
 * Runs the EdgeFilter pipeline with invert cleared, giving bright edges on a dark image; flat
 * areas come out black and keep the source alpha, while edge pixels are made opaque.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;

public class NegEdgeFilter  extends EdgeFilter{
	private String tag = NegEdgeFilter.class.getSimpleName();
	
	@Override
	final Bitmap applyFilter(Bitmap bitmap) {
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();		
		int[] pixels = new int[width * height];
        bitmap.getPixels(pixels,0,width,0,0,width,height);
        
		setSize(width, height);
		
		int[] res = new int[width * height];		
		invert = false;
		res = computeEdges(pixels, res);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
		result.setPixels(res,0,width,0,0,width,height);
		
		return result;		
	}
	
	@Override
	public final String getName() {
		return "NegEdge";
	}

}
