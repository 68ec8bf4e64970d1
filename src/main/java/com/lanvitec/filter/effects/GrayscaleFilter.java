/*
 * Greys each pixel as (77r + 151g + 28b) >> 8, with weights summing to 256, and keeps alpha.
 */
package com.lanvitec.filter.effects;

public final class GrayscaleFilter extends PixelFilter
{
	@Override
	public final int filterPixel(int pixel)
	{
		int gray = 77 * (pixel >> 16 & 0xFF) + 151 * (pixel >> 8 & 0xFF) + 28 * (pixel & 0xFF) >> 8;
		return pixel & 0xFF000000 | gray << 16 | gray << 8 | gray;
	}

	@Override
	public final String toString()
	{
		return "Colors/Grayscale";
	}
}
