/*
 * Provides a stack blur that returns a new bitmap, and builders for Android ColorMatrix
 * brightness, contrast and colour-temperature transforms. The temperature table is filled once in
 * the static block and read only by temperatureMatrix. The matrix helpers overwrite the matrix
 * they are given and return it.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.util.Log;

import java.util.HashMap;

public class ImageUtils
{
	/**
	 * Maps kelvin from 1000 to 10000, in steps of 500, to RGB triples used as per-channel scale
	 * factors.
	 */
	private static HashMap<Integer, int[]> temperatures;

	static
	{
		temperatures = new HashMap();
		temperatures.put(Integer.valueOf(1000), new int[] { 255, 56, 0 });
		temperatures.put(Integer.valueOf(1500), new int[] { 255, 109, 0 });
		temperatures.put(Integer.valueOf(2000), new int[] { 255, 137, 18 });
		temperatures.put(Integer.valueOf(2500), new int[] { 255, 161, 72 });
		temperatures.put(Integer.valueOf(3000), new int[] { 255, 180, 107 });
		temperatures.put(Integer.valueOf(3500), new int[] { 255, 196, 137 });
		temperatures.put(Integer.valueOf(4000), new int[] { 255, 209, 163 });
		temperatures.put(Integer.valueOf(4500), new int[] { 255, 219, 186 });
		temperatures.put(Integer.valueOf(5000), new int[] { 255, 228, 206 });
		temperatures.put(Integer.valueOf(5500), new int[] { 255, 236, 224 });
		temperatures.put(Integer.valueOf(6000), new int[] { 255, 243, 239 });
		temperatures.put(Integer.valueOf(6500), new int[] { 255, 249, 253 });
		temperatures.put(Integer.valueOf(7000), new int[] { 245, 243, 255 });
		temperatures.put(Integer.valueOf(7500), new int[] { 235, 238, 255 });
		temperatures.put(Integer.valueOf(8000), new int[] { 227, 233, 255 });
		temperatures.put(Integer.valueOf(8500), new int[] { 220, 229, 255 });
		temperatures.put(Integer.valueOf(9000), new int[] { 214, 225, 255 });
		temperatures.put(Integer.valueOf(9500), new int[] { 208, 222, 255 });
		temperatures.put(Integer.valueOf(10000), new int[] { 204, 219, 255 });
	}

	// Stack blur over all four channels: a horizontal pass, then a vertical pass.
	public static Bitmap blur(Bitmap src, int radius)
	{
		// Works on a mutable copy, so src is only read; a radius of 0 or below drops the copy and
		// returns null.
		Bitmap blurred = src.copy(src.getConfig(), true);
		if (radius <= 0)
			blurred = null;
		else
		{
			int w = blurred.getWidth();
			int h = blurred.getHeight();
			int[] pix = new int[w * h];
			Log.e("pix", w + " " + h + " " + pix.length);
			blurred.getPixels(pix, 0, w, 0, 0, w, h);
			int wm = w - 1;
			int hm = h - 1;
			int size = w * h;
			int div = radius + radius + 1;
			int[] red = new int[size];
			int[] green = new int[size];
			int[] blue = new int[size];
			int[] alpha = new int[size];
			int[] vmin = new int[Math.max(w, h)];
			// Each output is a triangle-weighted sum over div = 2 * radius + 1 taps, with weights
			// from radius + 1 at the centre down to 1. The weights total divsum = (radius + 1)^2;
			// for radius 3 they are 1,2,3,4,3,2,1, summing to 16.
			int half = div + 1 >> 1;
			int divsum = half * half;
			int tableSize = divsum * 256;
			// dv averages a weighted sum by lookup; the largest sum, 255 * divsum, stays below
			// tableSize.
			int[] dv = new int[tableSize];
			for (int i = 0; i < tableSize; i++)
				dv[i] = (i / divsum);
			// stack is a ring holding the window's samples. stackpointer marks the centre, and
			// (stackpointer - radius + div) % div marks the oldest entry.
			int[][] stack = new int[div][4];
			int r1 = radius + 1;
			int yw = 0;
			int yi = 0;
			for (int y = 0; y < h; y++)
			{
				int rinsum = 0;
				int ginsum = 0;
				int binsum = 0;
				int ainsum = 0;
				int routsum = 0;
				int goutsum = 0;
				int boutsum = 0;
				int aoutsum = 0;
				int rsum = 0;
				int gsum = 0;
				int bsum = 0;
				int asum = 0;
				// Primes the window for x = 0, repeating the row's first pixel for taps left of
				// the image. outsum holds the left half including the centre, and insum the right
				// half.
				for (int i = -radius; i <= radius; i++)
				{
					int p = pix[(yi + Math.min(wm, Math.max(i, 0)))];
					int[] sir = stack[(i + radius)];
					sir[0] = p >> 16 & 0xFF;
					sir[1] = p >> 8 & 0xFF;
					sir[2] = p & 0xFF;
					sir[3] = p >> 24 & 0xFF;
					int rbs = r1 - Math.abs(i);
					rsum += sir[0] * rbs;
					gsum += sir[1] * rbs;
					bsum += sir[2] * rbs;
					asum += rbs * sir[3];
					if (i > 0)
					{
						rinsum += sir[0];
						ginsum += sir[1];
						binsum += sir[2];
						ainsum += sir[3];
					}
					else
					{
						routsum += sir[0];
						goutsum += sir[1];
						boutsum += sir[2];
						aoutsum += sir[3];
					}
				}
				int stackpointer = radius;
				for (int x = 0; x < w; x++)
				{
					red[yi] = dv[rsum];
					green[yi] = dv[gsum];
					blue[yi] = dv[bsum];
					alpha[yi] = dv[asum];
					// Moving one step right lowers each weight left of the centre by one, so sum
					// drops by outsum. The oldest sample then leaves outsum, and the pixel at x +
					// radius + 1, clamped to the last column, enters insum.
					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;
					asum -= aoutsum;
					int[] sir = stack[((stackpointer - radius + div) % div)];
					routsum -= sir[0];
					goutsum -= sir[1];
					boutsum -= sir[2];
					aoutsum -= sir[3];
					// vmin is the same for every row, so it is filled only on the first row.
					if (y == 0)
						vmin[x] = Math.min(x + radius + 1, wm);
					int p = pix[(vmin[x] + yw)];
					sir[0] = p >> 16 & 0xFF;
					sir[1] = p >> 8 & 0xFF;
					sir[2] = p & 0xFF;
					sir[3] = p >> 24 & 0xFF;
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
					ainsum += sir[3];
					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;
					asum += ainsum;
					stackpointer++;
					stackpointer %= div;
					// The new centre moves from insum to outsum, keeping both halves right for the
					// next step.
					sir = stack[(stackpointer % div)];
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
					aoutsum += sir[3];
					rinsum -= sir[0];
					ginsum -= sir[1];
					binsum -= sir[2];
					ainsum -= sir[3];
					yi++;
				}
				yw += w;
			}
			// Runs the same window down each column over the horizontally blurred channels and
			// packs ARGB back into pix.
			for (int x = 0; x < w; x++)
			{
				int rinsum = 0;
				int ginsum = 0;
				int binsum = 0;
				int ainsum = 0;
				int routsum = 0;
				int goutsum = 0;
				int boutsum = 0;
				int aoutsum = 0;
				int rsum = 0;
				int gsum = 0;
				int bsum = 0;
				int asum = 0;
				int yp = -radius * w;
				for (int i = -radius; i <= radius; i++)
				{
					int index = Math.max(0, yp) + x;
					int[] sir = stack[(i + radius)];
					sir[0] = red[index];
					sir[1] = green[index];
					sir[2] = blue[index];
					sir[3] = alpha[index];
					int rbs = r1 - Math.abs(i);
					rsum += red[index] * rbs;
					gsum += green[index] * rbs;
					bsum += blue[index] * rbs;
					asum += alpha[index] * rbs;
					if (i > 0)
					{
						rinsum += sir[0];
						ginsum += sir[1];
						binsum += sir[2];
						ainsum += sir[3];
					}
					else
					{
						routsum += sir[0];
						goutsum += sir[1];
						boutsum += sir[2];
						aoutsum += sir[3];
					}
					// yp stops at the last row, so taps below repeat it, while Math.max(0, yp)
					// repeats row 0 for taps above.
					if (i < hm)
						yp += w;
				}
				int stackpointer = radius;
				int index = x;
				for (int y = 0; y < h; y++)
				{
					pix[index] = dv[asum] << 24 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;
					asum -= aoutsum;
					int[] sir = stack[((stackpointer - radius + div) % div)];
					routsum -= sir[0];
					goutsum -= sir[1];
					boutsum -= sir[2];
					aoutsum -= sir[3];
					if (x == 0)
						vmin[y] = Math.min(y + r1, hm) * w;
					int p = vmin[y] + x;
					sir[0] = red[p];
					sir[1] = green[p];
					sir[2] = blue[p];
					sir[3] = alpha[p];
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
					ainsum += sir[3];
					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;
					asum += ainsum;
					stackpointer++;
					stackpointer %= div;
					sir = stack[stackpointer];
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
					aoutsum += sir[3];
					rinsum -= sir[0];
					ginsum -= sir[1];
					binsum -= sir[2];
					ainsum -= sir[3];
					index += w;
				}
			}
			Log.e("pix", w + " " + h + " " + size);
			blurred.setPixels(pix, 0, w, 0, 0, w, h);
		}
		return blurred;
	}

	public static ColorMatrix setBrightness(ColorMatrix matrix, float brightness)
	{
		// The offset is the fraction times 255, truncated: 0.5 adds 127 to red, green and blue,
		// and the whole matrix is replaced.
		int offset = (int)(brightness * 255.0F);
		matrix.set(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, offset, 0.0F, 1.0F, 0.0F, 0.0F, offset, 0.0F, 0.0F, 1.0F, 0.0F, offset, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
		return matrix;
	}

	public static ColorMatrix setContrast(ColorMatrix matrix, float contrast)
	{
		// Offset by -127, scaled by 2^contrast, then offset by +127, which stretches values around
		// mid-grey. With contrast 1, 200 maps to (200 - 127) * 2 + 127 = 273; contrast 0 leaves
		// colours unchanged.
		setBrightness(matrix, -0.5F);
		ColorMatrix scaleMatrix = new ColorMatrix();
		float scale = (float)Math.pow(2.0D, contrast);
		scaleMatrix.set(new float[] { scale, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, scale, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, scale, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
		matrix.postConcat(scaleMatrix);
		// postConcat applies its argument after the current matrix; scaleMatrix is reused for the
		// +0.5 offset only after its scale is concatenated.
		setBrightness(scaleMatrix, 0.5F);
		matrix.postConcat(scaleMatrix);
		return matrix;
	}

	public static ColorMatrix temperatureMatrix(int kelvin)
	{
		// Only table keys work; any other kelvin gets null, and rgb[0] throws
		// NullPointerException. For 3000, green scales by 180/255 and blue by 107/255.
		int[] rgb = temperatures.get(kelvin);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(rgb[0] / 255.0F, rgb[1] / 255.0F, rgb[2] / 255.0F, 1.0F);
		return matrix;
	}
}
