/*
 * Bitmap and view helpers used by the screens: dialog dimming, freeing view drawables, dp
 * conversion, drawable rendering, scaling and rotation, pixel edits, and outline effects. Most
 * helpers return a new bitmap and leave the input unchanged; swapRedBlue works in place and
 * ensureArgb8888 may return its argument. The outline helpers work together: applyHighlightEffect
 * grows the visible shape into a white mask for tracing, and outlineWithPaths draws the traced
 * paths behind the original picture.
 */
package com.dalrivik.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.io.InputStream;
import java.util.List;

/**
 * Bitmap, drawable and dialog window helpers shared by the screens.
 */
public class BitmapUtils {

	/** Dims what is behind the dialog by half. */
	public static void dimDialog(Dialog dialog) {
		dimDialogWindow(dialog, 0.5f, 1.0f);
	}

	/** Sets how much the window behind is dimmed and the dialog window's own alpha. */
	public static void dimDialogWindow(Dialog dialog, float dimAmount, float alpha) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = dimAmount;
		params.alpha = alpha;
		dialog.getWindow().setAttributes(params);
		// FLAG_DIM_BEHIND has to be set for dimAmount to take effect.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/** Lets go of the drawables of the view tree so their bitmaps can be freed. */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback stops the drawable from holding a reference back to the view.
			view.getBackground().setCallback(null);
		}
		// AdapterView rejects removeAllViews, so adapter views and their children are left as they
		// are.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	public static int dpToPx(Context context, int dp) {
		// Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Draws the four edges of rect only. */
	public static void drawRectOutline(Canvas canvas, Rect rect, Paint paint) {
		canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
		// The right and bottom edges are drawn on rect.right and rect.bottom.
		canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
		canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);
		canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);
	}

	/** The drawable as drawn within its bounds (its intrinsic size when it has none). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Rect bounds = drawable.getBounds();
		if (bounds.isEmpty()) {
			// With empty bounds the drawable is drawn at its intrinsic size, and AppUtils sets its
			// bounds to that size.
			return AppUtils.drawableToBitmap(drawable, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the bounds' top-left corner puts the drawable's area at the bitmap's origin:
		// bounds (10, 20, 60, 70) give a 50 x 50 bitmap with nothing cut off.
		canvas.translate(-bounds.left, -bounds.top);
		drawable.draw(canvas);
		return bitmap;
	}

	/** The drawable drawn so its longer side is size, keeping its shape. */
	public static Bitmap drawableToScaledBitmap(Drawable drawable, int size, boolean dither) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			// A drawable without an intrinsic size, such as a plain colour, reports -1 and is
			// drawn as a size x size square.
			w = h = size;
		}
		// An intrinsic 200 x 100 with size 50 gives scale 0.25 and a 50 x 25 bitmap; Math.max(1,
		// ...) keeps a very thin side from rounding to 0.
		float scale = (float) size / Math.max(w, h);
		drawable.setDither(dither);
		return AppUtils.drawableToBitmap(drawable, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)));
	}

	/** A mutable ARGB_8888 bitmap with the same pixels. */
	public static Bitmap ensureArgb8888(Bitmap bitmap) {
		// An input that is already mutable ARGB_8888 is returned as is, so later edits change the
		// caller's bitmap too.
		if (bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return bitmap;
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** Swaps the red and blue channels in place. */
	public static void swapRedBlue(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Alpha and green stay put, red moves into the low byte and blue into the red byte:
			// 0xFF112233 becomes 0xFF332211.
			pixels[i] = (p & 0xFF00FF00) | ((p >> 16) & 0xFF) | ((p & 0xFF) << 16);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** Degrees the picture at uri must turn to stand upright, from its EXIF data; 0 if unknown. */
	public static int getImageRotation(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// Only the three plain rotations are mapped; mirrored orientations and missing
				// tags give 0.
				switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
				}
			} finally {
				// The stream is closed on every path, including the returns inside the switch.
				in.close();
			}
		} catch (Exception e) {
			// A missing uri, unreadable stream or bad EXIF data all give 0, so callers leave the
			// picture unrotated.
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For 90 or 270 degrees the result's width and height are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A new copy that fits within maxWidth x maxHeight, keeping its shape. */
	public static Bitmap scaleDownBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
		// The scale is capped at 1, so a small bitmap is never enlarged: 400 x 200 within 100 x
		// 100 gives 0.25 and a 100 x 50 result.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), filter);
		// createScaledBitmap can hand back the source when the size does not change; copying then
		// keeps the result a separate bitmap.
		return scaled != bitmap ? scaled : bitmap.copy(bitmap.getConfig(), true);
	}

	/** The part inside the fully transparent margins; the bitmap itself when there are none. */
	public static Bitmap cropBlankEdges(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The starting values are impossible on purpose, so right still below 0 after the scan
		// means no visible pixel was found.
		int left = w, top = h, right = -1, bottom = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if ((pixels[x + y * w] >>> 24) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// Returns the input when it is fully transparent or when visible pixels reach all four
		// edges.
		if (right < 0 || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) {
			return bitmap;
		}
		// In a 4 x 4 bitmap with a single visible pixel at x 1, y 2, the result is the 1 x 1
		// bitmap holding that pixel.
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}

	/**
	 * A white mask of the visible pixels on transparent, grown by radius pixels, for outline
	 * tracing.
	 */
	public static Bitmap applyHighlightEffect(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// out starts at all zeros, which is fully transparent, so only the grown shape is drawn.
		int[] out = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if ((pixels[x + y * w] >>> 24) == 0) {
					continue;
				}
				// Each visible pixel paints a square of side 2 x radius + 1: radius 1 turns one
				// pixel into a 3 x 3 block, clipped at the bitmap's edges.
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dx = -radius; dx <= radius; dx++) {
						int nx = x + dx, ny = y + dy;
						if (nx >= 0 && ny >= 0 && nx < w && ny < h) {
							out[nx + ny * w] = Color.WHITE;
						}
					}
				}
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** A new bitmap: the paths stroked width wide in color, with the bitmap drawn over them. */
	public static Bitmap outlineWithPaths(Bitmap bitmap, int color, int width, List<Path> paths) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(color);
		// The stroke is centred on each path and the bitmap is drawn over it afterwards, so the
		// doubled width leaves about width pixels of outline showing around the shape; round joins
		// keep its corners from turning into spikes.
		paint.setStrokeWidth(width * 2);
		if (paths != null) {
			for (Path path : paths) {
				canvas.drawPath(path, paint);
			}
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
		return result;
	}
}
