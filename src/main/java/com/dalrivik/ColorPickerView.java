/*
 * Builds the palette bitmap whenever the view gets a size and samples that same bitmap on touch,
 * so the reported colour is exactly the pixel drawn. onSizeChanged fills the palette once per
 * size, and onDraw paints it inside a frame of the current colour. onTouchEvent clamps the touch
 * point into the bitmap before reading a pixel. Touches are not handled until both a size and a
 * listener are set.
 */
package com.dalrivik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour palette for the crayon brush: hue runs left to right, the top half fades from white to
 * the full colour and the bottom half from it to black. A touch reports the colour under it to the
 * listener, MOVE through onValueReset and UP through onValueChanged.
 */
public class ColorPickerView extends View {
    private Bitmap palette = null;
    /**
     * Frame colour until setColor is called.
     */
    private int color = Color.BLUE;
    private ValueListener listener = null;

    public ColorPickerView(Context context) {
        super(context);
    }

    final void setListener(ValueListener listener) {
        this.listener = listener;
    }

    // Only marks the colour; the listener is not told.
    final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // A zero or negative size returns early above, so the array is never empty.
        int[] pixels = new int[w * h];
        float[] hsv = new float[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For w = 360 the hue in degrees equals x, so x = 120 gives pure green.
                hsv[0] = 360.0f * x / w;
                // Saturation climbs from 0 at the top to 1 at mid height and then stays at 1.
                // Value stays at 1 down to mid height and then falls to 0 at the bottom. At y =
                // h/4 this gives s = 0.5, v = 1, a pale tint.
                hsv[1] = Math.min(1.0f, 2.0f * y / h);
                hsv[2] = Math.min(1.0f, 2.0f - 2.0f * y / h);
                pixels[y * w + x] = Color.HSVToColor(hsv);
            }
        }
        palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (palette != null) {
            canvas.drawBitmap(palette, 0, 0, null);
        }
        // The current colour frames the palette.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (palette == null || listener == null) {
            return false;
        }
        // A drag can leave the view, so both coordinates are clamped to the edge pixels; this way
        // getPixel never gets an out-of-range point.
        int x = Math.min(palette.getWidth() - 1, Math.max(0, (int) ev.getX()));
        int y = Math.min(palette.getHeight() - 1, Math.max(0, (int) ev.getY()));
        int picked = palette.getPixel(x, y);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            listener.onValueChanged(picked);
        } else {
            listener.onValueReset(picked);
        }
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }
}
