/*
 * Boosts saturation into a new bitmap, darkens it with a vignette drawable given the image size,
 * then draws the black rounded box on top, so the frame is not darkened. With no try block here, a
 * failure reaches BaseFilter.apply, which returns null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.util.AppUtils;

/** 
 * Increases saturation, darkens the edges with a vignette and adds a black rounded frame.
 */
public class ImpressFilter extends BaseFilter {
	
	private String tag = ImpressFilter.class.getSimpleName();	
	
	@Override
	public final Bitmap applyFilter(Bitmap bitmap) {
		Log.w(tag, "apply filter");
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);				
		Canvas canvas = new Canvas(dst);
		ColorMatrix colorScale = new ColorMatrix();
		colorScale.setSaturation(1.7322835f);		
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorScale);
		Paint paint = new Paint();
		paint.setColorFilter(colorFilter);
		canvas.drawBitmap(bitmap,  0, 0, paint);
				
		Paint vignettePaint = new Paint();
		// DARKEN keeps, per channel, the darker of the canvas and the vignette, so opaque white
		// areas of the vignette leave the image unchanged.
		vignettePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		Bitmap vignetteImage = AppUtils.drawableToBitmap(getDrawable(R.drawable.filter_vignette_1), width, height);
		canvas.drawBitmap(vignetteImage, 0, 0, vignettePaint);
		
		// Needs setContext to have been called, since getDrawable reads the stored context.
		Drawable roundBoxDrawable = getDrawable(R.drawable.filter_black_round_box);
		roundBoxDrawable.setBounds(new Rect(0,0,width,height));
		roundBoxDrawable.draw(canvas);
		
		return dst;	
	}

	@Override
	public final String getName() {
		return "Impress";
	}
}
