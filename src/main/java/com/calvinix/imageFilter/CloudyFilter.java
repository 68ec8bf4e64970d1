/*
 * Produces a softened, lightened copy of a bitmap in four passes on one ARGB_8888 canvas. First
 * the source is drawn through a colour matrix that combines reduced contrast with added
 * brightness, and that result is blurred. Then the sharp source is laid over it at partial
 * opacity, and an inverted vignette drawable is merged in with LIGHTEN. Finally the source's alpha
 * is copied back onto the result. The input bitmap is only read, never drawn on or recycled.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.util.AppUtils;

/** 
 * Brightens the inputs while turning it partly hazy
 */
public class CloudyFilter extends BaseFilter {
		
	/**
	 * Tag is per class, so log lines show which filter ran.
	 */
	private String tag = CloudyFilter.class.getSimpleName();
	/**
	 * Needs a bitmap that is not recycled. Its width and height size every layer, including the
	 * scaled vignette, so they all line up at the origin.
	 */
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
		
		// The filtered pass must fill dst before the blur reads it. The blur radius is width/100
		// clamped to 2..30: a 1080-wide image blurs with radius 10, a 150-wide one is raised to 2,
		// and a 4000-wide one is capped at 30.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// blur radius grows with the image width, clamped to 2..30
		Bitmap blurred = ImageUtils.blur(dst, Math.max(2, Math.min(30, width/100)));
		// The blur may hand back its input. Recycle dst only when it made a new bitmap, and draw
		// on that one from here on.
		if( blurred != dst ) {
			dst.recycle();
			dst = blurred;
			// The old canvas still wraps the recycled bitmap, so the remaining draws need a canvas
			// on the new one.
			canvas = new Canvas(dst);				
		}		

		Paint blur_paint = new Paint();
		// 120 of 255 is about 47% opacity. The sharp original goes back over the blurred copy,
		// which gives the haze.
		blur_paint.setAlpha(120);
		canvas.drawBitmap(bitmap, 0, 0, blur_paint);
		
		Paint vignettePaint = new Paint();
		// LIGHTEN keeps the lighter value of each channel, so the vignette can only brighten.
		vignettePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		
		// The vignette is rendered at the image's own size so it covers the canvas pixel for
		// pixel.
		Bitmap vignetteImage = AppUtils.drawableToBitmap(getDrawable(R.drawable.filter_vignette_invert), width, height);
		canvas.drawBitmap(vignetteImage, 0, 0, vignettePaint);
		// Its pixels are freed here, so it must not be drawn again.
		vignetteImage.recycle();
		
		// Restores the source alpha, so transparent areas of the input stay transparent.
		copyAlpha(bitmap, dst);
		return dst;
	}
	
	@Override
	public final String getName() {
		return "Coludy";
	}

}
