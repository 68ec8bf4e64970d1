/*
 * Blurs the source with radius 3 and cuts each channel to eight levels. It then draws an edge
 * image of the unblurred source over the result in DARKEN mode.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CartoonFilter extends BaseFilter
{
	public CartoonFilter()
	{
	}

	@Override
	final Bitmap applyFilter(Bitmap src)
	{
		Bitmap bmBlur = ImageUtils.blur(src, 3);
		int width = bmBlur.getWidth();
		int height = bmBlur.getHeight();
		int[] posterizedPixels = new int[width * height];
		int[] blurredPixels = new int[width * height];
		bmBlur.getPixels(blurredPixels, 0, width, 0, 0, width, height);
		// Drop the low bits of each color channel to reduce the palette.
		for (int i = 0; i < blurredPixels.length; i++)
		{
			// Keeps alpha and the top three bits of each channel: 0xFF7F3A19 becomes 0xFF602000.
			int masked = 0xFFE0E0E0 & blurredPixels[i];
			posterizedPixels[i] = masked;
		}

		Bitmap posterized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		posterized.setPixels(posterizedPixels, 0, width, 0, 0, width, height);
		Bitmap edgeBm = new EdgeFilter().apply(src);

		Canvas c = new Canvas(posterized);
		Paint paint = new Paint();
		// DARKEN keeps the darker colour at each pixel, so dark edge lines show over the flat
		// colours.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		c.drawBitmap(edgeBm, 0.0F, 0.0F, paint);

		return posterized; 
	}

	@Override
	public final String getName()
	{
		return "Cartoon";
	}
}
