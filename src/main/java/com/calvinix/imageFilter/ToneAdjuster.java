/*
 * Combines two bitmaps pixel by pixel: the first one's red channel sets how far the second one's
 * colour is shifted up or down, and the first one's alpha becomes the result's alpha. Size comes
 * from the first bitmap, so the second must be at least as large; failures are logged and give
 * null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.util.Log;

/** Shifts the brightness of the second image by the red channel of the first,
 * keeping the alpha of the first.
 */
public class ToneAdjuster {
	
	public static Bitmap adjustColors(Bitmap bmBorder, Bitmap bmImg){
		
		String tag = ToneAdjuster.class.getSimpleName();
		Log.w(tag, "apply filter");
		try{
			int width = bmBorder.getWidth();
			int height = bmBorder.getHeight();
		    int[] pixels = new int[width * height];
		    int[] framePixels = new int[width * height];
		    bmBorder.getPixels(pixels,0,width,0,0,width,height);
		    bmImg.getPixels(framePixels,0,width,0,0,width,height);
		    for(int i = 0; i < pixels.length; ++i) {
		    	//Handles alpha 
		    	int alpha = (pixels[i]>>24)&255;		    			 			 
		    	
		    	int red = (pixels[i]>>16)&255;
		    	int red2 = (framePixels[i]>>16)&255;
		    	int green2 = (framePixels[i]>>8)&255;
		    	int blue2 = framePixels[i]&255;
		    	
		        // Red 200 leaves the colour unshifted, 255 adds 55 to each channel and 0 subtracts
		        // 200.
		        int change = red - 200; 
		        
		        int minValue = Math.min(red2, Math.min(green2, blue2));
		        int maxValue = Math.max(red2, Math.max(green2, blue2));
		        
		        int removeAmount = 0;
		        // When darkening would push the smallest channel below zero, the shift stops at
		        // that channel and the shortfall, removeAmount, is taken from the other channels
		        // below.
		        if(minValue + change < 0) {
		        	removeAmount = -(minValue + change);
		        	change = -minValue;
		        }
		        
		        red2 +=  change;
		        green2 +=  change;
		        blue2 +=  change;
		        // Grey pixels, with all channels equal, skip this and simply go to zero. Otherwise
		        // the channel now at zero stays, the larger of the other two loses removeAmount
		        // and the smaller is scaled by the same ratio: red 100 on (50, 150, 120) gives
		        // change -50 and shortfall 50, then (0, 100, 70) becomes (0, 50, 35).
		        if( removeAmount > 0 && minValue != maxValue ) {
		        	if( red2 == 0 ) {
		        		if( green2 > blue2 ) {
		        			blue2 = blue2 * (green2-removeAmount) / green2;
		        			green2 -= removeAmount;
		        		}
		        		else {
		        			green2 = green2 * (blue2-removeAmount) / blue2;
		        			blue2 -= removeAmount;
		        		}
		        	}
		        	else if( blue2 == 0 ) {
	        			
		        		if( green2 > red2 ) {
		        			red2 = red2 * (green2-removeAmount) / green2;
		        			green2 -= removeAmount;
		        		}
		        		else if( red2 > green2 ) {
		        			green2 = green2 * (red2-removeAmount) / red2;
		        			red2 -= removeAmount;
		        		}
		        	}
		        	else if( green2 == 0 ) {
		        		if( blue2 > red2 ) {
		        			red2 = red2 * (blue2-removeAmount) / blue2;
		        			blue2 -= removeAmount;
		        		}
		        		else  {
		        			blue2 = blue2 * (red2-removeAmount) / red2;
		        			red2 -= removeAmount;
		        		}
		        	}
		        }
		        // Channels are clamped to 0..254, so no output channel reaches 255.
		        red2 = Math.min(254, Math.max(0, red2));
		        green2 = Math.min(254, Math.max(0, green2));
		        blue2 = Math.min(254, Math.max(0, blue2));
		        
		        framePixels[i] = ((alpha)<<24) | (red2<<16) | (green2<<8) | blue2;
		    }
		    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    result.setPixels(framePixels, 0,width,0,0,width,height);
			return result;
		}
		catch(Exception e){
			Log.e(tag, "Error: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
}
