/*
 * Flips the red, green and blue bits and keeps alpha: 0xFF102030 becomes 0xFFEFDFCF.
 */
package com.lanvitec.filter.effects;

public final class InvertFilter extends PixelFilter
{
	@Override
	public final int filterPixel(int pixel)
	{
		return pixel & 0xFF000000 | 0xFFFFFF & (pixel ^ 0xFFFFFFFF);
	}

	@Override
	public final String toString()
	{
		return "Colors/Invert";
	}
}
