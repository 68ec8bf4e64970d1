/*
 * Custom view that draws a PatchComposeInfo: the source image or a white page, an optional label,
 * then each patch translated and rotated in list order, with an outline and controls on the active
 * patch while it is touched. onDraw fits the composition into the view with one uniform scale,
 * centers it, dims the margins and records viewMatrix, which isPointInPatch inverts to map touches
 * back into patch space. onTouchEvent feeds all four gesture detectors, marks the composition
 * touched and dirty, and posts a long-press callback on the first down. On the last up it deletes
 * patches pushed outside the inset bounds and posts a delayed reset callback. When a filter level
 * or blend effect is present and no touch is in progress, drawPatches starts a background
 * FilterRenderRunnable unless the static rendering flag is already set.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.calvinix.imageFilter.BaseFilter;
import com.dalrivik.R;
import com.dalrivik.RotationGestureDetector;
import com.dalrivik.TapDetector;
import com.dalrivik.TouchTracker;
import com.dalrivik.util.BitmapUtils;

import java.util.Iterator;
import com.dalrivik.util.AppUtils;

public class ComposeView extends View {

  static final String TAG = ComposeView.class.getSimpleName();
  /**
   * Milliseconds from the last touch-up to resetRunnable; LONG_IDLE_DELAY replaces it when the
   * active patch is being edited.
   */
  private static int IDLE_DELAY = 2000;
  private static int LONG_IDLE_DELAY = 5000;
  /**
   * Milliseconds from ACTION_DOWN to longPressRunnable.
   */
  private static int LONG_PRESS_DELAY = 1000;
  static int MAX_UNDO = 10;

  /**
   * Cyan dash colour for the active patch outline; DIM_STROKE_COLOR is white at alpha 100.
   */
  private static int ACTIVE_STROKE_COLOR = Color.rgb(0x33, 0xff, 0xff);
  private static int DIM_STROKE_COLOR = Color.argb(100, 255, 255, 255);

  /**
   * Static, so every ComposeView shares it; it is set before a render thread starts, so no second
   * thread starts while it stays true.
   */
  static boolean rendering = false;

  PatchComposeInfo composeInfo;

  private ScaleGestureDetector scaleDetector = null;
  private RotationGestureDetector rotationDetector = null;
  private TouchTracker touchTracker = null;
  private TapDetector tapDetector = null;
  public boolean longClickEnabled;

  /**
   * Set by every handled touch event and cleared by renderBitmap and resetTouching; while true,
   * filter rendering is held off and the active patch shows its outline and controls.
   */
  boolean touching = false;

  boolean longPressPending = false;

  /**
   * Maps composition coordinates to view coordinates and is captured in onDraw; it stays null
   * until the first draw with a composition, and isPointInPatch reports no hit while it is null.
   */
  Matrix viewMatrix = null;

  LayerListController layerListController;
  ToolHandler toolHandler = null;

  /**
   * When set, onDraw draws this bitmap in place of drawPatches; invalidate() recycles and drops
   * it, while invalidateView() repaints and keeps it.
   */
  Bitmap cachedBitmap = null;

  private Context context = null;

  private Paint fillPaint;
  private Paint strokePaint;
  private Paint labelPaint;
  private Paint dimPaint;
  private Paint bitmapPaint;
  private Paint activePaint;
  private Paint inactivePaint;

  /**
   * Inverse of the canvas matrix on entry to onDraw; concatenating it after the scaled matrix
   * leaves viewMatrix holding only the fit-and-center transform, not the matrix the canvas already
   * had.
   */
  private Matrix invertedMatrix;

  Handler handler = new Handler();
  private Runnable resetRunnable = new ResetTouchRunnable(this);
  private Runnable longPressRunnable = new LongPressRunnable(this);
  private boolean showLabel = true;
  private boolean shadowEnabled = true;

  public ComposeView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    rotationDetector = new RotationGestureDetector(context, new RotationGestureListener(this));
    touchTracker = new TouchTracker(context, new TouchTrackerListener(this));
    tapDetector = new TapDetector(context, new TapListener(this));
    this.context = context;

    // setAlpha after setColor replaces the colour's full alpha with 150.
    labelPaint = new Paint();
    labelPaint.setColor(0xffaaaaaa);
    labelPaint.setTextSize(25f);
    labelPaint.setAlpha(150);

    fillPaint = new Paint();
    strokePaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    strokePaint.setStyle(Paint.Style.STROKE);

    dimPaint = new Paint();
    dimPaint.setARGB(150, 0, 0, 0);

    bitmapPaint = new Paint();
    // Smooths cachedBitmap when it is drawn on the scaled canvas.
    bitmapPaint.setFilterBitmap(true);

    invertedMatrix = new Matrix();

    activePaint = createDashPaint(ACTIVE_STROKE_COLOR);
    inactivePaint = createDashPaint(DIM_STROKE_COLOR);
  }

  /**
   * 3-pixel stroke with 20-on and 40-off dashes in the given colour.
   */
  private static Paint createDashPaint(int color) {
    Paint paint = new Paint();
    paint.setColor(color);
    paint.setStrokeWidth(3f);
    paint.setStyle(Paint.Style.STROKE);
    paint.setPathEffect(new DashPathEffect(new float[]{20, 40}, 0));
    return paint;
  }

  public static void doNothing() {

  }

  private void drawPatches(Canvas canvas) {
    if (composeInfo == null)
      return;
    // rendering is set before the thread starts, so a drawPatches reached from renderBitmap during
    // that render does not start another thread.
    if ((composeInfo.filterLevel > 0 || hasEffects()) && !touching && !rendering) {
      rendering = true;
      new Thread(new FilterRenderRunnable(this)).start();
    }

    Bitmap bitmap = composeInfo.loadBitmap(context);
    if (bitmap != null) {
      Drawable sourceDrawable = new BitmapDrawable(getResources(), bitmap);
      // The source is stretched to the composition size, whatever its own aspect ratio.
      sourceDrawable.setBounds(0, 0, composeInfo.width, composeInfo.height);
      sourceDrawable.draw(canvas);
    } else {
      Paint paint = new Paint();
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, 0, composeInfo.width, composeInfo.height, paint);
    }
    if (showLabel) {
      // The label is placed at fixed composition coordinates, not at coordinates relative to width
      // or height.
      canvas.drawText("AThumbCut", 640, 770, labelPaint);
    }

    final int stackCount = canvas.save();

    if (composeInfo.patches != null) {
      for (PatchDrawInfo pInfo : composeInfo.patches) {
        drawPatch(canvas, pInfo);
      }
    }
    canvas.restoreToCount(stackCount);
  }

  private void drawPatch(Canvas canvas, PatchDrawInfo patchInfo) {
    boolean isActive = false;
    if (patchInfo == null) {
      Log.e(TAG, "patchInfo is null. Do not draw.");
      return;
    }

    final int stackCount = canvas.save();
    patchInfo.clampPosition(composeInfo.width, composeInfo.height);

    // Text patches grow to fit the text drawable plus the default drawable's padding, never below
    // their own size, centred on the origin. For example, width 100, text 150 wide and padding
    // 10+10 give w=170 and bounds -85..85. Height 40, layer 30, text height 50 and padding 8+8
    // give h=max(40, 50+16)=66, so top and bottom are -33 and 33.
    if (patchInfo.textMode) {
      Rect padding = new Rect();
      Drawable d = patchInfo.getDefaultDrawable();
      d.getPadding(padding);
      Drawable textDrawable = patchInfo.getTextDrawable();
      if (textDrawable != null) {
        int w =
            Math.max(patchInfo.width, textDrawable.getIntrinsicWidth() + padding.left + padding
                .right);
        int h =
            Math.max(patchInfo.height, Math.max(patchInfo.layer, textDrawable.getIntrinsicHeight())
                + padding.bottom + padding.top);
        patchInfo.bounds.left = -w / 2;
        patchInfo.bounds.right = w / 2;
        patchInfo.bounds.top = -h / 2;
        patchInfo.bounds.bottom = h / 2;
      }
    }

    // The selection frame is drawn after this translate but before the rotate, so it stays
    // axis-aligned.
    canvas.translate(patchInfo.offset.x, patchInfo.offset.y);

    if (patchInfo == composeInfo.activePatch && composeInfo.defaultSized) {
      Rect bound = patchInfo.bounds;
      Drawable selectedEmptyDrawable =
          getContext().getResources().getDrawable(R.drawable.textfield_search_empty_selected);
      Rect padding = new Rect();
      selectedEmptyDrawable.getPadding(padding);
      selectedEmptyDrawable.setAlpha(0xaa);
      selectedEmptyDrawable.setBounds(new Rect(bound.left - padding.left,
          bound.top - padding.top,
          bound.right + padding.right,
          bound.bottom + padding.bottom
      ));
      selectedEmptyDrawable.draw(canvas);
    }
    // This inner save covers only the rotation, so the text bubble drawn after its restore is
    // translated but not rotated.
    final int saveStack = canvas.save(Canvas.MATRIX_SAVE_FLAG);
    canvas.rotate(patchInfo.rotation);
    
    // Any patch that is not active in this sense leaves editing mode when it is drawn.
    isActive = touching && !composeInfo.defaultSized && patchInfo == composeInfo.activePatch;
    if (!isActive && patchInfo.isEditing()) {
      patchInfo.setEditing(false);
    }
    patchInfo.drawTilted(canvas);
    if (isActive) {
      BitmapUtils.drawRectOutline(canvas, patchInfo.bounds, activePaint);
    }
    if (isActive) {
      patchInfo.drawControls(canvas);
    }

    canvas.restoreToCount(saveStack);

    // Only non-text patches get a bubble.
    if (!patchInfo.textMode) {
      patchInfo.drawTextBubble(canvas);
    }
    canvas.restoreToCount(stackCount);
  }

  // Maps a view point into the patch's rotated local space and tests it against the patch bounds.
  static boolean isPointInPatch(ComposeView view, Point point, PatchDrawInfo patchInfo) {
    boolean inside = false;
    Matrix matrix = new Matrix();
    if (view.viewMatrix != null) {
      matrix.set(view.viewMatrix);
      // preTranslate then preRotate build view·T·R in the same order drawPatch applies them, so
      // the inverse takes a view point into the patch's unrotated local space; the casts truncate
      // toward zero.
      matrix.preTranslate(patchInfo.offset.x, patchInfo.offset.y);
      matrix.preRotate(patchInfo.rotation);
      Matrix inverse = new Matrix();
      matrix.invert(inverse);
      float[] mapped = new float[2];
      inverse.mapPoints(mapped, new float[]{point.x, point.y});
      inside = patchInfo.bounds.contains((int) mapped[0], (int) mapped[1]);
    }
    return inside;
  }

  /**
   * Clears touching whatever the argument and returns false.
   */
  static boolean resetTouching(ComposeView view, boolean touching) {
    view.touching = false;
    return false;
  }

  /**
   * Clears longPressPending whatever the argument.
   */
  static void resetLongPressPending(ComposeView view, boolean pending) {
    view.longPressPending = false;
  }

  /**
   * Renders the composition, then applies the filter for filterLevel. If rendering ran out of
   * memory or the filter gave null, the drawable cache is evicted, a missing render is made once
   * more and the filter runs once more. If every try fails, the unfiltered render, which may be
   * null, is returned.
   */
  final Bitmap createFilteredBitmap() {
    Bitmap target = null;
    Bitmap renderedBitmap = null;
    try {
      renderedBitmap = renderBitmap();
    } catch (OutOfMemoryError oom) {
    }
    // The filter is built from filterLevel before the render is checked, and both passes use it.
    BaseFilter filter = AppUtils.createFilter(context, composeInfo.filterLevel);

    if (renderedBitmap != null) {
      target = filter.apply(renderedBitmap);
    }

    // Any exception from eviction or the second filter pass is caught and leaves target as it was.
    if (renderedBitmap == null || target == null) {

      try {
        Log.w(TAG, "retry filter process.");
        composeInfo.drawableCache.evictAll();
        if (renderedBitmap == null) {
          try {
            renderedBitmap = renderBitmap();
          } catch (OutOfMemoryError oom) {
          }
        }
        target = filter.apply(renderedBitmap);
        if (target != null) {
          Log.w(TAG, " Success in retry filter with cache eviction.");
        }

      } catch (Exception e) {
        e.printStackTrace();
        Log.e(TAG, "Error in evictAll.");
      }

      if (target == null) {
        Log.w(TAG, "Memory is not enough while apply filter.");
      }
    }

    // When the filter made a new bitmap, the unfiltered render is recycled and the filtered one
    // returned; if the filter returned its input, nothing is recycled.
    if (target != null && target != renderedBitmap) {
      renderedBitmap.recycle();
      renderedBitmap = target;
    }
    return renderedBitmap;
  }

  /**
   * invalidate also drops cachedBitmap, so the next draw shows only the margins.
   */
  public final void clear() {
    composeInfo = null;
    invalidate();
  }

  public final void setToolHandler(ToolHandler listener) {
    toolHandler = listener;
  }

  public final void setLayerListController(LayerListController listener) {
    layerListController = listener;
  }

  public final void setShadowEnabled(boolean shadowEnabled) {
    this.shadowEnabled = shadowEnabled;
  }

  public final void setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
  }

  /**
   * Ends touch, default-sized mode and selection so no selection UI is drawn, then returns
   * cachedBitmap itself, not a copy, or a newly filtered render; it returns null without a
   * composition.
   */
  public final Bitmap getFilteredBitmap() {
    Bitmap bitmap = null;
    if (composeInfo != null) {
      touching = false;
      composeInfo.defaultSized = false;
      composeInfo.setActivePatch(null);
      if (cachedBitmap != null) {
        bitmap = cachedBitmap;
      } else {
        bitmap = createFilteredBitmap();
      }
    }
    return bitmap;
  }

  /**
   * Draws the whole composition at its native size into a new ARGB_8888 bitmap, clearing the
   * touch, default-sized and long-press flags first so no frame, outline or controls appear.
   * composeInfo must be non-null, and a failed allocation throws OutOfMemoryError, which
   * createFilteredBitmap catches.
   */
  public final Bitmap renderBitmap() {
    Bitmap b = Bitmap.createBitmap(composeInfo.width, composeInfo.height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(b);
    touching = false;
    composeInfo.defaultSized = false;
    longPressPending = false;
    drawPatches(canvas);
    return b;
  }

  /**
   * Like renderBitmap, but draws only the patches, with no source, white page or label, then trims
   * blank edges. The uncropped bitmap is kept if cropping runs out of memory or returns null or
   * the same bitmap.
   */
  public final Bitmap renderWithEffect() {
    Bitmap b = Bitmap.createBitmap(composeInfo.width, composeInfo.height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(b);
    touching = false;
    composeInfo.defaultSized = false;
    longPressPending = false;

    if (composeInfo.patches != null) {
      for (PatchDrawInfo pInfo : composeInfo.patches) {
        drawPatch(canvas, pInfo);
      }
    }
    try {
      Bitmap cropped = BitmapUtils.cropBlankEdges(b);
      if (cropped != null && cropped != b) {
        b.recycle();
        b = cropped;
      }
    } catch (OutOfMemoryError oom) {

    }
    return b;
  }

  /**
   * True if any patch has a nonzero blendMode; an empty list gives false.
   */
  final boolean hasEffects() {
    for (PatchDrawInfo pInfo : composeInfo.patches) {
      if (pInfo.blendMode != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Repaints without dropping cachedBitmap.
   */
  final void invalidateView() {
    super.invalidate();
  }

  /**
   * Recycles the cached render, so each ordinary invalidate makes the next draw redraw the patches
   * live.
   */
  @Override
  public void invalidate() {
    if (cachedBitmap != null) {
      cachedBitmap.recycle();
      cachedBitmap = null;
    }
    super.invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (composeInfo != null) {
      invertedMatrix.reset();
      // If the canvas matrix is singular, invertedMatrix stays the identity after reset.
      if (!canvas.getMatrix().invert(invertedMatrix)) {
        Log.w(TAG, "Fail to get invertedMatrix.");
      }

      int width = composeInfo.width;
      int height = composeInfo.height;
      int vw = getWidth();
      int vh = getHeight();
      // Fit scale and centering: a 1080x1920 view and an 800x600 composition give scale=min(1.35,
      // 3.2)=1.35, x shift ((1080/1.35)-800)/2=0 and y shift ((1920/1.35)-600)/2≈411 composition
      // units, about 555 pixels.
      float scale = Math.min(((float) vw) / width, ((float) vh) / height);
      int stackCount = canvas.save();
      canvas.scale(scale, scale);
      canvas.translate(((vw / scale) - width) / 2, ((vh / scale) - height) / 2);
      viewMatrix = canvas.getMatrix();
      viewMatrix.postConcat(invertedMatrix);

      if (composeInfo != null) {
        if (cachedBitmap != null) {
          canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
        } else {
          drawPatches(canvas);
        }
      }

    canvas.restoreToCount(stackCount);

    // Four semi-transparent rects cover everything outside the fitted composition; in the example
    // above, the top and bottom bands are each about 555 pixels tall and the side bands have zero
    // width.
    canvas.drawRect(0, 0, vw, (vh - scale * height) / 2, dimPaint);
    canvas.drawRect(0, (vh + scale * height) / 2, vw, vh, dimPaint);
    canvas.drawRect(0, 0, (vw - scale * width) / 2, vh, dimPaint);
    canvas.drawRect((vw + scale * width) / 2, 0, vw, vh, dimPaint);

    // While a touched active patch sits outside the inset bounds, a red delete icon shows at the
    // top right of the clip, since releasing it there deletes it below.
    if (touching && composeInfo.activePatch != null && !composeInfo.isInBounds(composeInfo.activePatch)) {
      Drawable crossDrawable = getResources().getDrawable(R.drawable.ic_menu_delete).mutate();
      crossDrawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
      final int iconSize = 50;
      Rect clipBounds = canvas.getClipBounds();
      Rect dest = new Rect(clipBounds.right - iconSize, clipBounds.top, clipBounds.right,
          clipBounds.top + iconSize);
      crossDrawable.setBounds(dest);
      crossDrawable.draw(canvas);
    }
   }
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    super.onSizeChanged(width, height, oldw, oldh);
  }



  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    // super runs for its click handling, but its result is ignored.
    super.onTouchEvent(event);

    // All four detectors see each event, even when no composition is set.
    rotationDetector.onTouchEvent(event);
    scaleDetector.onTouchEvent(event);
    touchTracker.onTouchEvent(event);
    tapDetector.onTouchEvent(event);

    // Without a composition the event is reported as unhandled.
    if (composeInfo != null) {
      PatchComposeInfo info = composeInfo;

      info.defaultSized = false;
      info.dirty = true;
      touching = true;

      handled = true;
      // Each event cancels the pending reset, so the reset fires only after the full delay
      // following the last up.
      handler.removeCallbacks(resetRunnable);
      // A first finger enables long click and restarts the long-press countdown; a second pointer
      // disables long click, but the posted callback stays.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        Log.w(TAG,"Action_DOWN enableLongClick");
        longClickEnabled = true;
        longPressPending = true;
        handler.removeCallbacks(longPressRunnable);
        handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY);
      } else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
          longClickEnabled = false;
      } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
        // On the final up, patches whose rotated bounds miss the inset area are deleted through
        // the iterator, and activePatch is cleared directly if it was one of them.
        boolean anyRemoved = false;
        if (info.patches != null) {
          Iterator<PatchDrawInfo> it = info.patches.iterator();
          while (it.hasNext()) {
            PatchDrawInfo pInfo = it.next();
            if (!info.isInBounds(pInfo)) {
              if (info.activePatch == pInfo) {
                info.activePatch = null;
              }
              it.remove();
              anyRemoved = true;
            }
          }
        }
        if (anyRemoved) {
          info.notifyChanged();
        }

        int delay = IDLE_DELAY;
        if (composeInfo.activePatch != null && composeInfo.activePatch.isEditing()) {
          delay = LONG_IDLE_DELAY;
        }
        handler.postDelayed(resetRunnable, delay);
      }
      requestFocus();
      requestFocusFromTouch();
      // This overridden invalidate drops any cached render, so touches always redraw live.
      invalidate();

    }

    return handled;
  }

}
