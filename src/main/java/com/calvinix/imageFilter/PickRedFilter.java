/*
 * Recolors an ARGB_8888 bitmap so that pixels whose hue is close to a target hue keep their color,
 * while all others are blended toward their own gray level. The blend grows with how far the hue
 * lies past the allowed distance. applyFilter only picks the target, red, and the allowed
 * distance, 15 degrees. isolateHue is final and does all the pixel work, so subclasses can change
 * only those two arguments. A source in another config comes back unchanged, and any exception
 * during processing yields null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

public class PickRedFilter extends BaseFilter {

	private String tag = PickRedFilter.class.getSimpleName();
	
	@Override
	public String getName() {
		return "PickRed";
	}

    @Override
    Bitmap applyFilter(Bitmap src) {
        // Keep hues within 15 degrees of pure red, fade the rest toward gray
        return isolateHue(src, Color.RED, 15);
    }
	
    /**
     * Works on a packed int copy of the pixels and writes the result into a new bitmap, leaving
     * src untouched. degrees is the hue distance, either side of the target, that is kept at full
     * color.
     */
    final Bitmap isolateHue(Bitmap src, int color, int degrees) {
        //set degrees to >180 to disable filter
        Bitmap bitmap = null;

        Log.w(tag, "apply filter");
          
        // The same src object is returned, not a copy, so a caller cannot tell this case apart
        // from a filtered result by identity alone.
        if (src.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.e(tag, "error incorrect bitmap type");
            return src;
        }
        
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            
            int[] output = new int[width * height];
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            // HSV contains hue in degrees, saturation and value from 0 to 1
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
                 
            for (int index = 0; index < pixels.length; index++) {
                int pixel = pixels[index];
                int r = (pixel >> 16) & (0xFF);
                int g = (pixel >> 8) & (0xFF);
                int b = (pixel ) & (0xFF);
                int a = pixel & 0xff000000;

                // The target hue comes from the hsv array filled once before the loop, so it is
                // the same for every pixel.
                float baseHue = hsv[0];

                float[] testHsv = new float[3];
                Color.colorToHSV(pixel, testHsv);

                float hue = testHsv[0];

                float distanceBetweenHues = Math.abs(baseHue - hue);

                // Hue is circular, so the shorter way round is used. For a red base of 0 and a
                // pixel hue of 350, the absolute gap is 350 but the distance used is 10.
                float shortestDistance = Math.min(distanceBetweenHues, 360.0f - distanceBetweenHues);

                if (shortestDistance > degrees) {
                    // The blend factor rises linearly from 0 at the threshold to 1 at 1.5 times
                    // the threshold and is then clamped. With degrees 15, a distance of 18 gives
                    // 0.4, and a distance of 22.5 or more gives a fully gray pixel.
                    float maxDistance = Math.min(1, (shortestDistance - degrees) * 2.0f / degrees);
                    int gray = (r + b + g) / 3;
                    r = (int)(r * (1.0f-maxDistance) + gray * maxDistance);
                    g = (int)(g * (1.0f-maxDistance) + gray * maxDistance);
                    b = (int)(b * (1.0f-maxDistance) + gray * maxDistance);
                }
                // Alpha keeps its original bits from the mask above. Each channel is a weighted
                // mix of two values in 0..255, so it stays in that range and cannot spill into a
                // neighboring channel.
                output[index] = a | r << 16 | g << 8 | b;
            }
            
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(output, 0, width, 0, 0, width, height);
            
        } catch (Exception e) {
            Log.e(tag, "Error: " + e.toString());
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }    
	
}
