package com.calvinix.avatar;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class NativeImageProcessor
{
	private static final String TAG = NativeImageProcessor.class.getSimpleName();

	/**
	 * Returns null unless the native call yields exactly four ints, which become left, top, right
	 * and bottom.
	 */
	public static Rect bound(Bitmap bitmap, int threshold, boolean transparent)
	{
		int[] box = quickBound(bitmap, threshold, transparent);
		if ((box == null) || (box.length != 4))
			return null;
		return new Rect(box[0], box[1], box[2], box[3]);
	}

	// Swaps the red and blue channels, keeping alpha and green.
	private static int convColor(int color)
	{
		// The & 0xFF drops the sign bits that >> 16 carries down from alpha. For example,
		// 0xFF112233 becomes 0xFF332211.
		int swapped = 0xFF0000 & color << 16 | color >> 16 & 0xFF;
		// -16777216 is 0xFF000000, the alpha mask.
		return swapped | color & 0xFF00 | -16777216 & color;
	}

	public static void edge(Bitmap src, Bitmap dst, int edgeColor, int backgroundColor, int threshold)
	{
		// A wrong format is only logged; the native call still runs.
		if (!src.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + src.getConfig().name());
		if (!dst.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + dst.getConfig().name());
		// Colors go to native code with red and blue swapped; the threshold is passed as is.
		quickEdge(src, dst, convColor(edgeColor), convColor(backgroundColor), threshold);
	}

	public static void fill(Bitmap bitmap, int x, int y, int fillColor, int boundaryColor)
	{
		if (!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + bitmap.getConfig().name());
		floodFill(bitmap, x, y, convColor(fillColor), convColor(boundaryColor));
	}

	private static native void floodFill(Bitmap bitmap, int x, int y, int fillColor, int boundaryColor);

	public static void magicPaint(Bitmap src, Bitmap dst, int strength)
	{
		if (!src.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + src.getConfig().name());
		if (!dst.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + dst.getConfig().name());
		// magicPaint goes to quickSnap, while snap goes to quickSnap2.
		quickSnap(src, dst, strength);
	}

	private static native int[] quickBound(Bitmap bitmap, int threshold, boolean transparent);

	private static native void quickEdge(Bitmap src, Bitmap dst, int edgeColor, int backgroundColor, int threshold);

	private static native void quickSnap(Bitmap src, Bitmap dst, int strength);

	private static native void quickSnap2(Bitmap src, Bitmap dst, int strength);

	private static native void quickThin(Bitmap bitmap, int color, int level, boolean enabled);

	public static void snap(Bitmap src, Bitmap dst, int strength)
	{
		if (!src.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + src.getConfig().name());
		if (!dst.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + dst.getConfig().name());
		quickSnap2(src, dst, strength);
	}

	public static void thin(Bitmap src, int color, int level, boolean enabled)
	{
		// No format check is made here; only the color is swapped.
		quickThin(src, convColor(color), level, enabled);
	}
}
