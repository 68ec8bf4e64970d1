/*
 * Gives a bitmap a faded look. A new ARGB_8888 bitmap is drawn from the source with its saturation
 * reduced. A noise drawable, scaled to the same size, is then blended on top with SCREEN, and
 * copyAlpha is called with the source and the result. Any exception yields null instead of a
 * partial image.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.util.AppUtils;

public class VintageFilter extends BaseFilter {

    private String tag = VintageFilter.class.getSimpleName();

    public VintageFilter() {
	}
    
	@Override
	public final String getName() {
		return "Vintage";
	}
    
    @Override
    final Bitmap applyFilter(Bitmap src) {
        Bitmap bitmap = null;
       
        Log.w(tag, "apply filter");
           
        try {           
            int width = src.getWidth();
            int height = src.getHeight();
            
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
        
            // desaturate source image
            ColorMatrix cm = new ColorMatrix();  
            cm.setSaturation(0.78740156f);
            
            ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(cm);
            
            Paint paint = new Paint();            
            paint.setColorFilter(grayscaleFilter);
    
            // The desaturating color filter belongs to this paint only, so the noise layer drawn
            // later is not desaturated.
            c.drawBitmap(src, 0, 0, paint);
        
            Paint p = new Paint();
            // SCREEN combines each channel so the result is never darker than either input, which
            // lifts dark areas toward the noise texture.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            
            // blend in noise
            Drawable d = getDrawable(R.drawable.filter_noise_2);
            Bitmap b = AppUtils.drawableToBitmap(d, width, height);
            c.drawBitmap(b, 0, 0, p);
            // The noise bitmap is freed right after use because its pixels have already been drawn
            // into the canvas.
            b.recycle();
                           
            // restore alpha
            copyAlpha(src, bitmap);
            
        } catch (Exception e) {
            Log.e(tag, "Error: " + e.toString());
            e.printStackTrace();
            bitmap = null;
        }
        
        return bitmap;       
    }
    
}
