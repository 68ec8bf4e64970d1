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
		// 0xFF000000 is the alpha mask.
		return swapped | color & 0xFF00 | 0xFF000000 & color;
	}

	public static void edge(Bitmap src, Bitmap dst, int edgeColor, int backgroundColor, int threshold)
	{
		// A wrong format is only logged; the native call still runs.
		if (!src.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + src.getConfig().name());
		if (!dst.getConfig().equals(Bitmap.Config.ARGB_8888))
			Log.e(TAG, "Incorrect bitmap format." + dst.getConfig().name());
		// getPixels gives ARGB ints, so the colors go as they are; the threshold is passed as is.
		quickEdge(src, dst, edgeColor, backgroundColor, threshold);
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

	// Bounds of the pixels whose alpha is above threshold (at or below it when transparent), as
	// left, top, right and bottom with right and bottom exclusive; null when there is none.
	private static int[] quickBound(Bitmap bitmap, int threshold, boolean transparent)
	{
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int left = w, top = h, right = -1, bottom = -1;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (((pixels[y * w + x] >>> 24) > threshold) != transparent)
				{
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		return (right < 0) ? null : new int[] { left, top, right + 1, bottom + 1 };
	}

	// Pixels of src nearer edgeColor than not (half the largest RGB distance) are inside; each inside
	// pixel with an outside pixel within threshold steps across or down is set to backgroundColor
	// in dst.
	private static void quickEdge(Bitmap src, Bitmap dst, int edgeColor, int backgroundColor, int threshold)
	{
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		boolean[] inside = new boolean[w * h];
		for (int i = 0; i < pixels.length; i++)
			inside[i] = distance(pixels[i], edgeColor) < 383;
		int[] out = new int[w * h];
		dst.getPixels(out, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				if (!inside[y * w + x])
					continue;
				boolean edge = false;
				for (int d = 1; d <= threshold && !edge; d++)
					edge = (x - d >= 0 && !inside[y * w + x - d]) || (x + d < w && !inside[y * w + x + d])
							|| (y - d >= 0 && !inside[(y - d) * w + x]) || (y + d < h && !inside[(y + d) * w + x]);
				if (edge)
					out[y * w + x] = backgroundColor;
			}
		dst.setPixels(out, 0, w, 0, 0, w, h);
	}

	// Every pixel of dst whose RGB is not 0 is a seed and keeps its color; the rest take the color
	// of the seed that reaches them over the lowest color step of src.
	private static void quickSnap(Bitmap src, Bitmap dst, int strength)
	{
		int w = dst.getWidth(), h = dst.getHeight();
		int[] labels = new int[w * h];
		dst.getPixels(labels, 0, w, 0, 0, w, h);
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((labels[i] & 0xFFFFFF) == 0) ? 0 : labels[i] | 0xFF000000;
		grow(src, labels, true, 0, 0);
		dst.setPixels(labels, 0, w, 0, 0, w, h);
	}

	// Bluish seeds in dst (the keep color and its outline) grow into opaque blue, reddish ones (the
	// discard color, its outline and the border) into opaque red; black or clear pixels are unknown.
	// Red is queued last, so within a level it floods first; a step into a pixel that differs from
	// each of its neighbours by less than FLAT costs nothing, so what red reaches without crossing
	// an edge stays red, however far it lies from the blue seeds.
	private static void quickSnap2(Bitmap src, Bitmap dst, int strength)
	{
		int w = dst.getWidth(), h = dst.getHeight();
		int[] labels = new int[w * h];
		dst.getPixels(labels, 0, w, 0, 0, w, h);
		for (int i = 0; i < labels.length; i++)
		{
			int red = labels[i] >> 16 & 0xFF, blue = labels[i] & 0xFF;
			labels[i] = (blue > red) ? 0xFF0000FF : (red > blue) ? 0xFFFF0000 : 0;
		}
		grow(src, labels, false, 0xFFFF0000, FLAT);
		dst.setPixels(labels, 0, w, 0, 0, w, h);
	}

	// A color step (summed over red, green and blue) below this is shading, not an edge.
	private static final int FLAT = 24;

	// The largest color step from pixel j to one of its neighbours.
	private static int bump(int[] pixels, int w, int j)
	{
		int x = j % w, n = pixels.length;
		return Math.max(Math.max(distance(pixels[j], pixels[(x > 0) ? j - 1 : j]), distance(pixels[j], pixels[(x < w - 1) ? j + 1 : j])),
				Math.max(distance(pixels[j], pixels[(j >= w) ? j - w : j]), distance(pixels[j], pixels[(j + w < n) ? j + w : j])));
	}

	private static int distance(int a, int b)
	{
		return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF))
				+ Math.abs((a & 0xFF) - (b & 0xFF));
	}

	// Seeded flood in order of the color step between neighbours of src (a bucket queue over 0..765,
	// never going back below the level reached): each 0 label takes the label that reaches it first.
	// Within a level, fifo takes the oldest entry, so on a flat stretch each seed takes the pixels
	// nearest to it; otherwise the newest, so the flood from the last seed takes the flat stretch.
	// Seeds labelled last are queued after the others; a step into a pixel whose bump is below flat
	// counts as 0.
	private static void grow(Bitmap src, int[] labels, boolean fifo, int last, int flat)
	{
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] head = new int[766], tail = fifo ? new int[766] : null;
		java.util.Arrays.fill(head, -1);
		int[] next = new int[4 * w * h], pixel = new int[4 * w * h];
		boolean[] smooth = new boolean[w * h];
		for (int j = 0; flat > 0 && j < smooth.length; j++)
			smooth[j] = bump(pixels, w, j) < flat;
		int count = 0;
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < labels.length; i++)
				if (labels[i] != 0 && (labels[i] == last) == (pass == 1))
					count = spread(pixels, labels, w, h, i, 0, head, tail, next, pixel, count, smooth);
		for (int level = 0; level < 766; level++)
			while (head[level] >= 0)
			{
				int node = head[level];
				head[level] = next[node];
				int i = pixel[node] >> 2, from = i + OFFSETS[pixel[node] & 3] * ((pixel[node] & 2) == 0 ? 1 : w);
				if (labels[i] != 0)
					continue;
				labels[i] = labels[from];
				count = spread(pixels, labels, w, h, i, level, head, tail, next, pixel, count, smooth);
			}
	}

	// Steps to the neighbour a queued pixel was reached from: left, right (times 1), up, down (times w).
	private static final int[] OFFSETS = { 1, -1, 1, -1 };

	// Queues the unlabelled neighbours of labelled pixel i, each with the direction back to i.
	private static int spread(int[] pixels, int[] labels, int w, int h, int i, int level, int[] head, int[] tail, int[] next,
			int[] pixel, int count, boolean[] smooth)
	{
		int x = i % w, y = i / w;
		int[] around = { (x > 0) ? i - 1 : -1, (x < w - 1) ? i + 1 : -1, (y > 0) ? i - w : -1, (y < h - 1) ? i + w : -1 };
		for (int d = 0; d < 4; d++)
		{
			int j = around[d];
			if (j >= 0 && labels[j] == 0)
			{
				int cost = Math.max(level, smooth[j] ? 0 : distance(pixels[i], pixels[j]));
				pixel[count] = j << 2 | d;
				if (tail != null && head[cost] >= 0)
				{
					next[count] = -1;
					next[tail[cost]] = count;
				}
				else
				{
					next[count] = head[cost];
					head[cost] = count;
				}
				if (tail != null)
					tail[cost] = count;
				count++;
			}
		}
		return count;
	}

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
