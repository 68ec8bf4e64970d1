/*
 * Shows an image under a crop rectangle with four edge handles, lets touch gestures move, zoom and
 * rotate the image, and renders the framed region into a bitmap. Each touch event goes to
 * rotation, scale and drag detectors whose listeners are built with this view, and each touch then
 * forces a redraw. drawImage clamps zoom, offsets and the crop rectangle before drawing, so the
 * on-screen pass and getCroppedBitmap share the same geometry. resetCropRect reads imageDrawable
 * and the view size, which setImageUri and onSizeChanged supply.
 */
package com.dalrivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.ImageFileUtils;

public class CropView extends View {
  static final String TAG = CropView.class.getSimpleName();

  private Uri imageUri = null;
  private Drawable imageDrawable = null;

  /**
   * Crop frame in view pixels; the overlay and handles are drawn from it and getCroppedBitmap cuts
   * to it.
   */
  Rect cropRect;
  /**
   * offsetX and offsetY are where the image center sits in view pixels, because drawImage
   * translates the canvas by them before drawing the image centered on the origin.
   */
  int offsetX = 0;
  int offsetY = 0;
  /**
   * Degrees, stepped by rotate() through 0, 90, 180 and 270.
   */
  int rotation = 0;
  /**
   * Multiplier applied on top of the fit scale; drawImage clamps it to 0.5..6 and writes the
   * clamped value back.
   */
  float zoom;
  int viewWidth;
  int viewHeight;

  private ScaleGestureDetector scaleDetector = null;
  private RotationGestureDetector rotationDetector = null;
  private TouchTracker dragTracker = null;
  public boolean defaultHandles = true;

  public CropView(Context context, AttributeSet attrs) {
    super(context, attrs);

    scaleDetector = new ScaleGestureDetector(context, new CropScaleListener(this));
    rotationDetector = new RotationGestureDetector(context, new CropRotateListener(this));
    dragTracker = new TouchTracker(context, new CropDragListener(this));
  }

  /**
   * Picks the smaller axis ratio so the whole image fits; view 1080x1920 with image 4000x3000
   * gives min(0.27, 0.64) = 0.27.
   */
  private static float fitScale(int viewWidth, int viewHeight,
      int imageWidth, int imageHeight) {
    final float ratioX = (float)viewWidth / imageWidth;
    final float ratioY = (float)viewHeight / imageHeight;
    return Math.min(ratioX, ratioY);
  }

  /**
   * Lets the image center go at most half the image size past either view edge; imageSize 800 and
   * viewSize 1080 allow -400..1480.
   */
  private static int clampOffset(int imageSize, int viewSize, int offset) {
    final int minOffset = -imageSize / 2;
    final int maxOffset = viewSize + imageSize / 2;
    return Math.min(maxOffset, Math.max(minOffset, offset));
  }

  @SuppressLint("WrongCall")
  private void drawImage(Canvas canvas, Drawable srcDrawable) {
    super.onDraw(canvas);

    if (srcDrawable == null) {
      Log.e(TAG, "srcDrawable is null. Do not draw.");
      return;
    }

    final int drawableWidth = srcDrawable.getIntrinsicWidth();
    final int drawableHeight = srcDrawable.getIntrinsicHeight();

    final float fitScale = fitScale(viewWidth, viewHeight, drawableWidth, drawableHeight);
    // Storing the clamped zoom back keeps gestures from accumulating past the limits.
    zoom = Math.max(0.5f, Math.min(6.f, zoom));
    final int drawWidth = (int)(drawableWidth * zoom * fitScale);
    final int drawHeight = (int)(drawableHeight * zoom * fitScale);
    offsetX = clampOffset(drawWidth, viewWidth, offsetX);
    offsetY = clampOffset(drawHeight, viewHeight, offsetY);

    final int halfWidth = drawWidth / 2;
    final int halfHeight = drawHeight / 2;

    // adjust crop rect.
    {
      final int rw = viewWidth;
      final int rh = viewHeight;
      final Rect r = cropRect;
      if (r != null) {
        // Half of 70% of the shorter side, with integer halving first: a 1080-wide view gives 540
        // * 0.7 = 378.
        final int minSize = (int)(Math.min(rw, rh) / 2 * 0.7f);
        // Each edge is kept inside the view yet outside a square of ±minSize around the view
        // center, so the frame cannot shrink below that square.
        r.left = Math.max(0, Math.min(rw / 2 - minSize, r.left));
        r.right = Math.max(rw / 2 + minSize, Math.min(rw, r.right));
        r.top = Math.max(0, Math.min(rh / 2 - minSize, r.top));
        r.bottom = Math.max(rh / 2 + minSize, Math.min(rh, r.bottom));
      }
    }

    final Rect viewArea = new Rect(-halfWidth, -halfHeight, halfWidth, halfHeight);
    final String fmt = "viewArea:%d, %d, %d, %d";
    final String format = String.format(fmt, viewArea.left, viewArea.top, viewArea.right, viewArea.bottom);

    final int canvasShiftX = offsetX;
    final int canvasShiftY = offsetY;
    // Translating before rotating makes the rotation turn the image about its own center.
    canvas.translate(canvasShiftX, canvasShiftY);
    canvas.rotate(rotation);
    srcDrawable.setBounds(viewArea);
    srcDrawable.draw(canvas);
    canvas.translate(0, 0);
  }

  // handle size(px).
  private static final int sHandleSize = 40;

  /**
   * Handles are the midpoints of the left, top, right and bottom edges, in that order; findHandle
   * returns these indices.
   */
  private static Point[] getHandlePoints(Rect cropRect) {
    final Point[] ps = {
        new Point(cropRect.left, cropRect.centerY()),
        new Point(cropRect.centerX(), cropRect.top),
        new Point(cropRect.right, cropRect.centerY()),
        new Point(cropRect.centerX(), cropRect.bottom), };
    return ps;
  }

  /**
   * Hit and draw square of side 2 * sHandleSize, 80 px, centered on the handle.
   */
  private static Rect getHandleRect(Point p) {
    final int d = sHandleSize;
    return new Rect(p.x - d, p.y - d, p.x + d, p.y + d);
  }

  /**
   * Fits the image at zoom 1, centers it and frames exactly the fitted area: view 1080x1920 and
   * image 4000x3000 give 1080x810, margin_y 555, rect (0, 555, 1080, 1365).
   */
  private void resetCropRect() {
    final int drawableWidth = imageDrawable.getIntrinsicWidth();
    final int drawableHeight = imageDrawable.getIntrinsicHeight();

    final float fitScale = fitScale(viewWidth, viewHeight, drawableWidth, drawableHeight);
    zoom = 1.f;
    final int drawWidth = (int)(drawableWidth * fitScale);
    final int drawHeight = (int)(drawableHeight * fitScale);
    final int margin_x = (viewWidth - drawWidth) / 2;
    final int margin_y = (viewHeight - drawHeight) / 2;
    cropRect = new Rect(margin_x, margin_y, viewWidth - margin_x, viewHeight - margin_y);
    offsetX = viewWidth / 2;
    offsetY = viewHeight / 2;
  }

  /**
   * Returns the first handle whose square holds p, or -1 when none does.
   */
  final int findHandle(Point p) {
    final Point[] ps = getHandlePoints(cropRect);
    for (int i = 0; i < 4; ++i) {
      if (getHandleRect(ps[i]).contains(p.x, p.y)) {
        return i;
      }
    }

    return -1;
  }

  public final void rotate() {
    rotation += 90;
    if (rotation >= 360) {
      rotation = 0;
    }
    // Recentering after each quarter turn keeps the rotated image in view.
    offsetX = viewWidth / 2;
    offsetY = viewHeight / 2;
    invalidate();
  }

  public final void setImageUri(Uri imageUri) {
    if (imageUri == null) {
      Log.e(TAG, "Null uri.");
      return;
    }

    this.imageUri = imageUri;

    // The on-screen drawable is decoded at half the scaled patch quality; getCroppedBitmap decodes
    // its own larger copy.
    final float thumbQuality = 0.5f * PreferenceActivity.getScaledPatchQuality(getContext());
    imageDrawable = ImageFileUtils.createLimitedDrawable(getContext(),
          imageUri, (int) thumbQuality);

    resetCropRect();
  }

  public final Bitmap getCroppedBitmap() {
    final int width = cropRect.width();
    final int height = cropRect.height();
    // The output's longer side equals the patch quality: a 800x600 crop with quality 512 gives
    // ratio 0.64 and a 512x384 bitmap.
    final int mx = Math.max(width, height);
    final float ratio = (float)PreferenceActivity.getPatchQuality(getContext()) / mx;

    final Bitmap croppedBitmap = Bitmap.createBitmap(
        (int)(width * ratio),
        (int)(height * ratio),
        Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(croppedBitmap);
    // Translating by the scaled crop origin and then scaling maps view point p to p * ratio - left
    // * ratio, so the crop's top-left lands at 0,0.
    canvas.translate(-cropRect.left * ratio, -cropRect.top * ratio);
    canvas.scale(ratio, ratio);

    Drawable drawable = null;
    // Tries 2.0, 1.5 and then 1.0 times the scaled patch quality, stopping at the first drawable
    // that loads.
    float multi = 2.f;
    while (drawable == null && multi > 0.9f) {
      drawable = ImageFileUtils.createLimitedDrawable(getContext(),
          imageUri, (int)(PreferenceActivity.getScaledPatchQuality(getContext()) * multi));
      multi -= 0.5f;
    }

    if (drawable == null) {
      Log.e(TAG, "null drawable.");
      return null;
    }

    // Reuses the view's zoom, offsets and rotation, so the bitmap matches what the frame showed.
    drawImage(canvas, drawable);

    return croppedBitmap;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Saving and restoring undoes drawImage's translate and rotate before the overlay is drawn in
    // plain view coordinates.
    final int restoreCount = canvas.save();
    if (imageDrawable != null) {
      drawImage(canvas, imageDrawable);
    }
    canvas.restoreToCount(restoreCount);

    Paint paint = new Paint();
    paint.setColor(Color.LTGRAY);
    BitmapUtils.drawRectOutline(canvas, cropRect, paint);

    Paint black = new Paint();
    // Four bands around the crop rect dim everything outside it at alpha 150.
    black.setARGB(150, 0, 0, 0);
    final Rect c = cropRect;
    canvas.drawRect(0, 0, viewWidth, c.top, black);
    canvas.drawRect(0, c.bottom, viewWidth, viewHeight, black);
    canvas.drawRect(0, c.top, c.left, c.bottom, black);
    canvas.drawRect(c.right, c.top, viewWidth, c.bottom, black);

    if (true) {
      final Point[] ps = getHandlePoints(cropRect);
      for (int i = 0; i < 4; ++i) {
        final int x = ps[i].x;
        final int y = ps[i].y;
        // A red handle image is used when defaultHandles is false.
        final int res = defaultHandles ?
          R.drawable.btn_radio_off_pressed_holo_light :
          R.drawable.btn_radio_off_pressed_holo_light_red;

        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(getHandleRect(new Point(x, y)));
        drawable.draw(canvas);
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Size is stored before resetCropRect, which computes the frame and center from it.
    viewWidth = w;
    viewHeight = h;

      resetCropRect();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Every event goes to all three detectors so rotation, pinch and drag can act in the same
    // gesture; returning true keeps the event stream coming.
    rotationDetector.onTouchEvent(ev);
    scaleDetector.onTouchEvent(ev);
    dragTracker.onTouchEvent(ev);

    invalidate();

    return true;
  }

}
