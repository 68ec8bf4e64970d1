/*
 * Softens an image: one colour matrix lowers contrast and raises brightness, the result is
 * blurred, then the original is drawn over it at partial opacity and the source alpha is copied
 * back.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

public class MistyFilter  extends BaseFilter{

	private String tag = MistyFilter.class.getSimpleName();
	
	@Override
	final Bitmap applyFilter(Bitmap bitmap) {
		
		Log.w(tag, "apply filter");
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);				
		Canvas canvas = new Canvas(dst);
		
		ColorMatrix contrast = new ColorMatrix();				
		ImageUtils.setBrightness(contrast, 0.3F);
		// The contrast is lowered before the brightness is added.
		contrast.preConcat(ImageUtils.setContrast(new ColorMatrix(), -50));
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(contrast);
		
		Paint paint = new Paint();
		paint.setColorFilter(filter);		
		
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// blur radius grows with the image width, clamped to 2..30
		Bitmap blurred = ImageUtils.blur(dst, Math.max(2, Math.min(30, width/100)));
		// If blur returns a new bitmap, the old one is recycled and the canvas rebuilt so the next
		// draw lands on the blurred image.
		if( blurred != dst ) {
			dst.recycle();
			dst = blurred;
			canvas = new Canvas(dst);				
		}		

		Paint blur_paint = new Paint();
		// Alpha 120 of 255 lets the blurred copy show through the sharp original.
		blur_paint.setAlpha(120);
		canvas.drawBitmap(bitmap, 0, 0, blur_paint);
		copyAlpha(bitmap, dst);
		return dst;	
		
	}

	@Override
	public final String getName() {
		return "Misty";
	}

}
