/*
 * Finds edges by running 3x3 Sobel kernels over red, green and blue separately. Each channel's
 * gradient magnitude, divided by 1.8, goes into a new array that keeps the source alpha. The
 * kernels are built once in the static block and shared by every instance through VERT and HORI.
 */
package com.lanvitec.filter.effects;

import com.lanvitec.filter.effects.math.ByteClamp;

public final class DetectEdgesFilter extends ImageFilter
{
	/**
	 * Declared before the static block, so it is already set when the Frei-Chen arrays are built;
	 * static initialisers run in textual order.
	 */
	private static float sqrt2 = (float)Math.sqrt(2.0F);
	private static float[] SOBEL_X;
	private static float[] SOBEL_Y;

	static
	{
		// Only the Sobel kernels are used by this filter.
		float[] diagonalKernel = { 0.0F, 0.0F, -1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F };
		float[] differenceKernel = { -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F };
		float[] prewittX = { -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F };
		float[] prewittY = { -1.0F, -1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F };
		float[] sobelX = { -1.0F, 0.0F, 1.0F, -2.0F, 0.0F, 2.0F, -1.0F, 0.0F, 1.0F };
		float[] sobelY = { -1.0F, -2.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 2.0F, 1.0F };
		float[] freiChenX = { -1.0F, 0.0F, 1.0F, -sqrt2, 0.0F, sqrt2, -1.0F, 0.0F, 1.0F };
		float[] freiChenY = { -1.0F, -sqrt2, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, sqrt2, 1.0F };
		SOBEL_X = sobelX;
		SOBEL_Y = sobelY;
	}

	/**
	 * VERT weights columns, so it responds to change across x; HORI weights rows and responds to
	 * change across y.
	 */
	private float[] VERT = SOBEL_X;
	private float[] HORI = SOBEL_Y;

	@Override
	protected final int[] process(int width, int height, int[] pixels)
	{
		int[] output = new int[width * height];
		int index = 0;
		for (int y = 0; y < height; y++)
		{
			int x = 0;
			while (x < width)
			{
				int sumRedV = 0;
				int sumGreenH = 0;
				int sumRedH = 0;
				int sumGreenV = 0;
				int sumBlueH = 0;
				int sumBlueV = 0;
				int argb = pixels[(y * width + x)] & 0xFF000000;
				for (int dy = -1; dy <= 1; dy++)
				{
					// Rows outside the image fall back to the current row.
					int rowOffset;
					if (y + dy < 0)
						rowOffset = y * width;
					else if (y + dy >= height)
						rowOffset = y * width;
					else
						rowOffset = (y + dy) * width;
					// kernelRow is the centre entry of kernel row dy, so kernelRow + dx picks the
					// tap: dy = -1 and dx = -1 give index 0.
					int kernelRow = 3 * (dy + 1) + 1;
					for (int dx = -1; dx <= 1; dx++)
					{
						int sampleX;
						// Taps off the left or right border likewise reuse the current column.
						if (x + dx < 0)
							sampleX = x;
						else if (x + dx >= width)
							sampleX = x;
						else
							sampleX = x + dx;
						int sample = pixels[(sampleX + rowOffset)];
						float hWeight = this.HORI[(kernelRow + dx)];
						float vWeight = this.VERT[(kernelRow + dx)];
						int red = sample >> 16 & 0xFF;
						int green = sample >> 8 & 0xFF;
						int blue = sample & 0xFF;
						// Each product is truncated to int before it is summed.
						int redH = (int)(red * hWeight);
						sumRedH += redH;
						int redV = (int)(red * vWeight);
						sumRedV += redV;
						int blueH = (int)(hWeight * blue);
						sumBlueH += blueH;
						int blueV = (int)(vWeight * blue);
						sumBlueV += blueV;
						int greenH = (int)(hWeight * green);
						sumGreenH += greenH;
						int greenV = (int)(vWeight * green);
						sumGreenV += greenV;
					}
				}
				// For a red step from 0 in the left column to 255 in the right, the VERT sum is 4
				// * 255 = 1020 and the HORI sum is 0. That gives 1020 / 1.8 = 566 before
				// ByteClamp.clamp.
				int magRed = (int)(Math.sqrt(sumRedV * sumRedV + sumRedH * sumRedH) / 1.8D);
				int magGreen = (int)(Math.sqrt(sumGreenH * sumGreenH + sumGreenV * sumGreenV) / 1.8D);
				int magBlue = (int)(Math.sqrt(sumBlueV * sumBlueV + sumBlueH * sumBlueH) / 1.8D);
				int clampedRed = ByteClamp.clamp(magRed);
				int clampedGreen = ByteClamp.clamp(magGreen);
				int clampedBlue = ByteClamp.clamp(magBlue);
				argb = argb | clampedRed << 16 | clampedGreen << 8 | clampedBlue;
				output[index] = argb;
				// index advances with x, so it always equals y * width + x.
				x++;
				index++;
			}
		}
		return output;
	}

	@Override
	public final String toString()
	{
		return "Edges/Detect Edges";
	}
}
