/*
 * Produces a sepia-toned copy of a bitmap. The source is drawn once through a single combined
 * color matrix onto a new ARGB_8888 bitmap of the same size, and copyAlpha is then called with the
 * source and the result. Any exception yields null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

public class SepiaFilter extends BaseFilter {

    private String tag = SepiaFilter.class.getSimpleName();

    public SepiaFilter() {
	}

	@Override
	public final String getName() {
		return "Sepia";
	}

    private Bitmap applySepia(Bitmap src) {
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);      
            Canvas c = new Canvas(bitmap);
            
            ColorMatrix cm = new ColorMatrix();
            // Rows give the output R, G, B and A. Each color row keeps 0.8333 of its own channel
            // and takes 0.0833 from each of the other two, so every row sums to 1. The last column
            // adds offsets on the 0..255 scale. For example, a mid gray of 128 becomes 188, 158,
            // 113. The alpha row passes alpha through.
            float sepiaMatrix[] = new float[] { 
                0.8333333f, 0.083333336f, 0.083333336f, 0, 60,
                0.083333336f, 0.8333333f, 0.083333336f, 0, 30, 
                0.083333336f, 0.083333336f, 0.8333333f, 0,-15, 
                0, 0, 0, 1, 0 };
            cm.set(sepiaMatrix);
           
            // subtle sepia
            ColorMatrix cm2 = new ColorMatrix();
            cm2.setSaturation(0.70866141732f);
            // postConcat places cm2 after the sepia matrix, so the tint is applied first and the
            // partial desaturation acts on the tinted colors.
            cm.postConcat(cm2);
            
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            
            Paint paint = new Paint();            
            paint.setColorFilter(colorFilter);

            c.drawBitmap(src, 0, 0, paint);
            copyAlpha(src, bitmap);
        
        } catch (Exception e) {
            Log.e(tag, "Error: " + e.toString());
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }
    
    @Override
    final Bitmap applyFilter(Bitmap src) {
        Log.w(tag, "apply filter");
        return applySepia(src);
    }
    
}
