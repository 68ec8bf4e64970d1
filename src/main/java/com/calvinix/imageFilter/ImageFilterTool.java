/*
 * Turns a bitmap into a greyscale copy of the same size. It draws the source through a
 * zero-saturation colour matrix onto a new ARGB_8888 bitmap. Because init does nothing, apply can
 * be called without it.
 */
package com.calvinix.imageFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Makes the shading layer of crayon art: a grey copy of the picture, so that its red channel,
 * which ToneAdjuster reads, carries the picture's lightness. src is left as it is.
 */
public class ImageFilterTool
{
	// Nothing to load: the filter uses no resources.
	public void init(Context context)
	{
	}

	public Bitmap apply(Bitmap src)
	{
		Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each pixel's red, green and blue to one weighted luminance value and
		// leaves alpha unchanged.
		matrix.setSaturation(0.0F);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(dst).drawBitmap(src, 0.0F, 0.0F, paint);
		return dst;
	}
}
