/*
 * Runs filterPixel over a row-major ARGB array one row at a time through a reused row buffer. It
 * returns a new width * height array, and pixels is only read. width and height are stored on the
 * instance at each apply call.
 */
package com.lanvitec.filter.effects;

public abstract class PixelFilter
{
	private int width;
	private int height;

	public abstract int filterPixel(int pixel);

	public final int[] apply(int[] pixels, int width, int height)
	{
		this.width = width;
		this.height = height;

		int[] row = new int[this.width];
		int[] result = new int[this.width * this.height];
		for (int y = 0; y < this.height; y++)
		{
			int src = this.width * y;
			for (int col = 0; src < this.width * y + this.width; col++)
			{
				row[col] = pixels[src];
				src++;
			}
			int i = 0;
			while (i < this.width)
			{
				row[i] = filterPixel(row[i]);
				i++;
			}
			int dst = this.width * y;
			int rowIndex = 0;
			while (dst < this.width * y + this.width)
			{
				result[dst] = row[rowIndex];
				rowIndex++;
				dst++;
			}
		}
		return result;

	}
}
