/*
 * Renders multi-line text into a Drawable backed by a bitmap, with each line centred on a common
 * vertical axis. createTextDrawable calls drawLines twice. The first call, with no canvas, only
 * measures the block. The second draws onto a bitmap of that size plus 10 pixels each way.
 */
package com.dalrivik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

/*
  Utility class to create text based canvas.
 */
public class TextDrawableFactory {
    private static final String LOG_TAG = TextDrawableFactory.class.getSimpleName();

    private static Rect drawLines(Canvas canvas, int x, int y, String[] lines, Paint paint) {
        int minX = 0;
        int minY = 0;
        int height = 0;
        int maxWidth = 0;
        for (String line: lines) {
            Rect rect = new Rect();
            paint.getTextBounds(line, 0, line.length(), rect);
            height += Math.abs(rect.height());
            int offsetX = x - rect.width()/2;
            int offsetY = y + height;

            if (canvas != null) {
                canvas.drawText(line, offsetX, offsetY, paint);
            }

            maxWidth = Math.max(Math.max(rect.right, rect.width()), maxWidth);
            height += 5 +  rect.bottom;
        }
        return new Rect(minX, minY, maxWidth, height);
    }

    public static Drawable createTextDrawable(Context context, String text, Paint paint) {
        if (text == null || text.length() <= 0)
            return null;

        Log.w(LOG_TAG, "getTextDrawable. This is slow shouldn't shown frequently.");
        BitmapDrawable rt = null;
        try {
            String[] lines = text.split("\n");
            Rect bounds = drawLines(null, 0, 0, lines, paint);
            Bitmap articleImg = Bitmap.createBitmap(bounds.width() + 10,
                    bounds.height() + 10, Bitmap.Config.ARGB_8888);
            Canvas imgCanvas = new Canvas(articleImg);
            // x is half the widest measured line, so every line's centre lines up there. 5 is the
            // top offset inside the padded bitmap.
            drawLines(imgCanvas, bounds.centerX(), 5, lines, paint);
            rt = new BitmapDrawable(context.getResources(), articleImg);
        } catch(Exception e) {
            Log.e(LOG_TAG, "Error" + e.getMessage());
            e.printStackTrace();
        }

        return rt;
    }
}
