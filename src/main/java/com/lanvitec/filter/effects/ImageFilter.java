/*
 * Base for whole-image filters: apply records the full-image bounds, then returns what process
 * builds from pixels.
 */
package com.lanvitec.filter.effects;

import android.graphics.Rect;

public abstract class ImageFilter
{
	private Rect bounds;

	protected abstract int[] process(int width, int height, int[] pixels);

	public final int[] apply(int[] pixels, int width, int height)
	{
		this.bounds = new Rect(0, 0, width, height);
		return process(width, height, pixels);
	}
}
