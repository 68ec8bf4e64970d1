/*
 * Stretches image brightness by histogram equalisation. It counts the average-of-RGB level of each
 * visible pixel, turns those counts into a smoothed cumulative mapping table, and limits how far
 * that table strays from identity. It then applies the table to each colour channel of each
 * visible pixel. width and height are stored on the instance at each call.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.util.Log;

public class AutoLevelFilter extends BaseFilter
{
	private int height;
	private String logTag = AutoLevelFilter.class.getSimpleName();
	private int width;

	@Override
	final Bitmap applyFilter(Bitmap src)
	{
		try
		{
			this.width = src.getWidth();
			this.height = src.getHeight();

			int[] pixels = new int[this.width * this.height];
			src.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height);
			int[] output = new int[this.width * this.height];

			// Brightness histogram of the non-transparent pixels.
			int[] histogram = new int[256];
			for (int y = 0; y < this.height; y++)
				for (int x = 0; x < this.width; x++)
				{
					int pixel = pixels[(x + y * this.width)];
					// pixel >>> 24 is unsigned, so only fully transparent pixels are skipped;
					// level is (r + g + b) / 3, always within 0..255.
					if (pixel >>> 24 <= 0)
						continue;
					int level = (pixel >> 16 & 0xFF) + (pixel & 0xFF) + (pixel >> 8 & 0xFF);
					level /= 3;
					histogram[level]++;
				}

			// From here histogram is cumulative: histogram[i] counts visible pixels with level at
			// most i.
			for (int i = 1; i < 256; i++)
			{
				histogram[i] += histogram[(i - 1)];
			}

			int[] smoothed = new int[256];
			int[] weights = { 1, 2, 3, 4, 5, 4, 3, 2, 1 };
			for (int i = 0; i < 256; i++)
			{
				int k = Math.max(0, -4 + i);
				int weightSum = 0;
				int total = 0;
				// k runs from i - 4 to i + 3, kept within 0..255. At i = 100 the weights
				// 1,2,3,4,5,4,3,2 apply and sum to 24; at i = 0 only 5,4,3,2 apply and sum to 14.
				while (k < Math.min(256, i + 4))
				{
					int histValue = histogram[k];
					int weight = weights[(k + 4 - i)];
					total += histValue * weight;
					weightSum += weights[(k + 4 - i)];
					k++;
				}
				smoothed[i] = (total / weightSum);
			}

			int[] lut = new int[256];
			int maxDiff = 0;
			for (int i = 0; i < 256; i++)
			{
				int numerator = 255 * (smoothed[i] - smoothed[0]);
				int denominator = smoothed[255] - smoothed[0];
				int value = numerator / denominator;
				lut[i] = value;
				maxDiff = Math.max(maxDiff, Math.abs(i - lut[i]));
			}

			// Limit the correction by blending towards the identity mapping.
			if (maxDiff > 30.0F)
			{
				// Example: maxDiff 60 gives ratio 0.5, so an entry of 160 at i = 100 becomes 130,
				// and the largest shift drops to about 30.
				float ratio = 30.0F / maxDiff;
				float inverse = 1.0F - ratio;
				for (int i = 0; i < 256; i++)
				{
					float blended = lut[i] * ratio + i * inverse;
					lut[i] = (int)blended;
				}
			}

			for (int i = 0; i < this.width * this.height; i++)
			{
				// Fully transparent pixels stay 0 in output.
				if (pixels[i] >>> 24 == 0)
					continue;
				int blue = pixels[i] & 0xFF;
				int mappedBlue = lut[blue];
				int green = pixels[i] >> 8 & 0xFF;
				int mappedGreen = lut[green] << 8;
				int mappedRed = lut[(pixels[i] >> 16 & 0xFF)] << 16;
				int result = mappedBlue | mappedGreen | mappedRed | pixels[i] & 0xFF000000;
				output[i] = result;
			}

			Bitmap bm = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
			bm.setPixels(output, 0, this.width, 0, 0, this.width, this.height);

			return bm;
		}
		catch (Exception e)
		{
			Log.e(this.logTag, "Error: " + e.toString());
			e.printStackTrace();
		}
		// Reached after any exception is logged, for example a zero denominator when smoothed[255]
		// equals smoothed[0].
		return null;
	}

	@Override
	public final String getName()
	{
		return "AutoLevel";
	}
}
