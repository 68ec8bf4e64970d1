/*
 * Inverts each colour channel of an ARGB_8888 bitmap into a new bitmap while keeping alpha; any
 * other config is logged and the input is returned as the same object. Errors are logged and give
 * null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.util.Log;

public class NegativeFilter extends BaseFilter{
	
	private String tag = NegativeFilter.class.getSimpleName();
	
	 @Override
	public final Bitmap applyFilter(Bitmap bitmap) {
		 Log.w(tag, "apply filter");
		 if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			 Log.e(tag, "error incorrect bitmap type");
			 return bitmap;
		 } else {
		 try{
			 int width = bitmap.getWidth();
			 int height = bitmap.getHeight();
			 int[] res = new int[width * height];		
		     int[] pixels = new int[width * height];
		     // Stride equals width, so pixels are read row by row into one flat array.
		     bitmap.getPixels(pixels,0,width,0,0,width,height);
		     int inPixel;
		     for (int i = 0; i < pixels.length; i++) {
		          inPixel = pixels[i];
		          // Example: 0xFF102030 becomes 0xFFEFDFCF, each channel c turning into 255 - c.
		          res[i] = (inPixel & 0xFF000000) | 
		                   ((255 - ((inPixel >> 16) & 0xFF)) << 16) | 
		                   ((255 - ((inPixel >> 8) & 0xFF)) << 8) | 
		                   (255 - (inPixel & 0xFF));
		     }
		     Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			 result.setPixels(res,0,width,0,0,width,height);
			 return result;
		 }
		 catch(Exception e){
			 Log.e(tag, "Error: " + e.toString());
			 e.printStackTrace();
	 	}
	}
	  return null;
}

	
	@Override
	public final String getName() {
		return "Negative";
	}


}
