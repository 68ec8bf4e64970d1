/*
 * An Android view that shows a source image and lets the user mark regions by touch, turning those
 * marks into a mask that is laid over the image and can cut the image out. Touches are painted
 * into seedBitmap, a full-size bitmap of blue foreground and red background marks: drags and taps
 * go through applyStroke, and closed loops in stroke mode are filled by handleStroke. handleStroke
 * scales the seed to 400×400, passes it to NativeImageProcessor.snap and enlarges the result back
 * into maskBitmap with enhance, while the other paths start a SnapTask instead. onDraw composes
 * source, optional seed and mask into a cached bitmap, fits it to the view with zoom and pan, and
 * rebuilds screenToImageMatrix, which every screen-to-image mapping depends on, so touches map
 * correctly only after a draw. getCroppedBitmap and getResultBitmap derive the cut-out image from
 * the mask.
 */
package com.dalrivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.calvinix.avatar.NativeImageProcessor;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.OutlineTracer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatchView extends View {

    static final String TAG = PatchView.class.getSimpleName();

    /**
     * Foreground (blue) color.
     * @type int
     */
    protected static final int COLOR_FG = 0xFF0000FF;

    /**
     * Bright red color.
     * @type int
     */
    protected static final int COLOR_BG = 0xFFFF0000;

    /**
     * Edge color drawn around the mask.
     * @type int
     */
    protected static final int COLOR_FGCHANGE = 0xFFFF00FF;

    protected String attributeText;

    /**
     * Side of the square working copy: both seed and source are scaled to 400×400 whatever their
     * aspect ratio, so non-square images are stretched here and stretched back in enhance.
     */
    protected static final int LOWRES = 400;

    /**
     * Radius is specified as dp.
     */
    protected static final int HITTEST_RADIUS = 30;

    /**
     * Set on every TOUCH_IMAGE event.
     */
    boolean touching = false;

    /**
     * Full-resolution canvas of user marks: COLOR_FG for foreground, COLOR_BG for background, and
     * opaque black where applyStroke cleared other colors. resetBitmaps recreates it and
     * getSeedBitmapScaled shrinks it as input for the mask.
     */
    protected Bitmap seedBitmap;

    /**
     * Current source image size.
     * @type int
     */
    protected int srcWidth;

    /**
     * Current source image size.
     * @type int
     */
    protected int srcHeight;

    /**
     * Draws the gesture in progress over the image; saveCount is the canvas state saved in onDraw
     * before this view applied its fit, zoom and pan.
     */
    protected void drawOverlay(Canvas canvas, int saveCount) {
        // touch tracking overlay.
        if (touchMode == TOUCH_STROKE_REMOVE && points != null) {
            // In stroke-remove mode the loop is previewed in image coordinates, since the image
            // transform is still on the canvas, tinted blue when clockwise and red otherwise, the
            // same choice handleStroke makes on lift.
            List<PointF> imagePoints = toImagePoints(points);
            Paint paint = new Paint();
            if (isClockwise(imagePoints)) {
                paint.setColor(Color.BLUE);
            } else {
                paint.setColor(Color.RED);
            }
            paint.setAlpha(120);
            drawPath(imagePoints, canvas, paint);
        } else if (touchMode == TOUCH_IMAGE && points != null && points.size() > 5) {
            // Dropping the image transform makes the raw screen-coordinate points line up with the
            // finger.
            canvas.restoreToCount(saveCount);

            // A drag that starts outside the current foreground is shown red with the red knob,
            // because applyStroke will paint it as background; with no mask yet it stays blue,
            // since isMarkedAt returns true for a null bitmap.
            boolean mismatch = false;
            if (maskBitmap != null && !isMarkedAt(maskBitmap, toImagePoint(points.get(0)))) {
                    mismatch = true;
            }

            Paint paint = new Paint();
            paint.setStrokeWidth(6f);
            Drawable drawable;
            if (mismatch) {
                paint.setColor(COLOR_BG);
                drawable = getResources().getDrawable(R.drawable.btn_radio_off_pressed_holo_light_red);
            } else {
                paint.setColor(COLOR_FG);
                drawable = getResources().getDrawable(R.drawable.btn_radio_off_pressed_holo_light);
            }
            drawSmoothLine(points, canvas, paint);
            Point lastPoint = points.get(points.size() - 1);
            // The knob drawn at the last point is 60 dp across, centered on the finger.
            final int offset = BitmapUtils.dpToPx(getContext(), 30);
            drawable.setBounds(
                    lastPoint.x - offset, lastPoint.y - offset,
                    lastPoint.x + offset, lastPoint.y + offset);
            drawable.draw(canvas);
        }
    }

    /**
     * Maps each screen point through screenToImageMatrix into image pixels; that matrix is the
     * identity until onDraw has drawn a bitmap.
     */
    private List<PointF> toImagePoints(List<Point> parList) {
        Matrix matrix = screenToImageMatrix;
        float[] dst = new float[2];

        List<PointF> ret = new ArrayList<PointF>();
        for (Point p : parList) {
            matrix.mapPoints(dst, new float[]{ p.x, p.y });
            ret.add(new PointF(dst[0], dst[1]));
        }
        return ret;
    }

    /**
     * Thins a touch path: a point is kept only when it lies more than 10 pixels from the
     * previously kept point, and the last point is always appended so the path ends where the
     * finger did. Example: x at 0, 4, 12, 15, 30 keeps 0, 12 and 30. Null input returns null and
     * an empty list returns an empty list.
     */
    private static List<Point> smoothPoints(List<Point> points, float minDistance) {
        List<Point> ret = null;

        // Simplify points.
        if (points != null) {
            Point prevPoint = null;
            Point lastPoint = null;
            ret = new ArrayList<Point>();

            for (Point p : points) {
                if (prevPoint == null) {
                    prevPoint = p;
                    ret.add(p);
                } else if (PointF.length(p.x - prevPoint.x, p.y - prevPoint.y) > 10) {
                    ret.add(p);
                    prevPoint = p;
                }
                lastPoint = p;
            }

            // Always keep the last point.
            if (lastPoint != null && prevPoint != lastPoint) {
                ret.add(lastPoint);
            }
        }

        return ret;
    }

    /**
     * Inside rect, sets every entry of the packed bits array whose RGB differs from matchingColor
     * to opaque Color.BLACK, ignoring alpha. bits must be a row-major copy of bitmap with a stride
     * equal to its width. intersect clips rect in place to the bitmap bounds, and a rect wholly
     * outside returns with nothing changed. Example: with COLOR_FG, red and transparent pixels
     * turn black while blue ones stay.
     */
    static void clearNonMatching(Bitmap bitmap, int[] bits, Rect rect, int seedColor, int matchingColor) {
        if (rect.intersect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())) == false) {
            return;
        }

        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int bit = bits[bitmap.getWidth() * y + x];
                if ((bit & 0xFFFFFF) != (matchingColor & 0xFFFFFF)) {
                    bits[bitmap.getWidth() * y  + x] = Color.BLACK;
                }
            }
        }
    }

    /**
     * Screen-coordinate points of the current gesture; set back to null when the finger lifts so
     * the next gesture starts a fresh list.
     */
    protected List<Point> points = null;

    /**
     * attr must be non-null, because the "text" attribute is read from it with no namespace.
     */
    public PatchView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        attributeText = attr.getAttributeValue(null, "text");

        init();

        Log.w(TAG, "(" + context + "," + attr + "," + defStyle + ")" + ",text:" + attributeText);
    }

    /**
     * Runs the three-argument constructor first, so init and that constructor's log also happen
     * here.
     */
    public PatchView(Context context, AttributeSet attr) {
        this(context, attr, 0);

        Log.w(TAG, "(" + context + "," + attr + ")");
    }

    public PatchView(Context context) {
        super(context);

        init();
    }

    /**
     * Connects the points kept by smoothPoints with straight segments; fewer than two kept points
     * draw nothing.
     */
    static void drawSmoothLine(List<Point> points, Canvas canvas, Paint paint) {
        List<Point> smoothPoints = PatchView.smoothPoints(points, 10);
        Point prevPoint = null;
        if (smoothPoints != null) {
            for (Point p: smoothPoints) {
                if (prevPoint != null) {
                    canvas.drawLine(prevPoint.x, prevPoint.y, p.x, p.y, paint);
                }
                prevPoint = p;
            }
        }
    }

    /**
     * Tells whether the pixel under p, truncated to ints, is exactly opaque COLOR_FG. Points
     * outside the bitmap count as unmarked, but a null bitmap counts as marked, so with no mask
     * yet every drag starts as foreground.
     */
    private boolean isMarkedAt(Bitmap canvasBitmap, PointF p) {
        Point p2 = new Point((int) p.x, (int) p.y);
        if (canvasBitmap != null) {
            if (p2.x < 0 || p2.x >= canvasBitmap.getWidth()) {
                return false;
            } else if (p2.y < 0 || p2.y >= canvasBitmap.getHeight()) {
                return false;
            } else {
                int data = canvasBitmap.getPixel(p2.x, p2.y);
                if (data != COLOR_FG) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a closed polygon, skipping any point within 10 pixels of the last one added and
     * ending with a line back to the first point; the paint's style decides between fill and
     * outline.
     */
    private static void drawPath(List<PointF> points, Canvas canvas, Paint paint) {
        if (points != null) {
            Iterator<PointF> it = points.iterator();
            Path path = new Path();
            PointF prevPoint = null;

            float firstX = 0;
            float firstY = 0;
            if (it.hasNext()) {
                prevPoint = it.next();
                path.moveTo(prevPoint.x, prevPoint.y);
                firstX = prevPoint.x;
                firstY = prevPoint.y;
            }

            while (it.hasNext()) {
                PointF p = it.next();
                if (PointF.length(p.x - prevPoint.x, p.y - prevPoint.y) > 10) {
                    path.lineTo(p.x, p.y);
                    prevPoint = p;
                }
            }
            path.lineTo(firstX, firstY);

            canvas.drawPath(path, paint);
        }
    }

    /**
     * Stroke-remove mode: gathers the whole gesture, including batched historical samples, and on
     * ACTION_UP fills the enclosed loop into seedBitmap and then recomputes the mask at low
     * resolution.
     */
    private boolean handleStroke(MotionEvent event) {
        final int action = event.getAction();
        int historySize = event.getHistorySize();

        if (points == null) {
            points = new ArrayList<Point>();
        }

        for (int i = 0; i < historySize; i++) {
            int x2 = (int) event.getHistoricalX(i);
            int y2 = (int) event.getHistoricalY(i);
            points.add(new Point(x2, y2));
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        points.add(new Point(x, y));

        if (action == MotionEvent.ACTION_UP && points != null) {
            List<PointF> imagePoints = toImagePoints(points);

            if (seedBitmap == null) {
                Log.w(TAG, "bitmap is null");
            } else {
                Canvas canvas = new Canvas(seedBitmap);
                Paint paint;

                int drawColor;
                // Loop direction picks the mark: clockwise on screen paints foreground,
                // counter-clockwise paints background.
                if (isClockwise(imagePoints)) {
                    drawColor = COLOR_FG;
                } else {
                    drawColor = COLOR_BG;
                }

                paint = new Paint();
                paint.setColor(drawColor);
                paint.setStyle(Style.FILL);
                drawPath(imagePoints, canvas, paint);

                // The outline forces the green channel to full, so a blue fill gets a 0xFF00FFFF
                // border and a red fill a 0xFFFFFF00 border, 3 pixels wide.
                paint = new Paint();
                paint.setColor(drawColor | 0xFF00FF00);
                paint.setStrokeWidth(3);
                paint.setStyle(Style.STROKE);
                drawPath(imagePoints, canvas, paint);
            }

            if (srcBitmap != null) {
                Bitmap lowRes = getSeedBitmapScaled();
                if (lowRes != null) {
                    Bitmap lowSrc = Bitmap.createScaledBitmap(srcBitmap, LOWRES, LOWRES, true);

                    // The scaled source is forced to ARGB_8888 before it goes to
                    // NativeImageProcessor.snap together with the scaled seed.
                    if (!lowSrc.getConfig().equals(Config.ARGB_8888)) {
                        lowSrc = lowSrc.copy(Config.ARGB_8888, true);
                    }

                    NativeImageProcessor.snap(lowSrc, lowRes, 0);

                    // The listener hears only about the first mask, when maskBitmap goes from null
                    // to set; later recomputations only mark the cached output dirty.
                    boolean change = (maskBitmap == null);

                    if (maskBitmap != null) {
                        maskBitmap.recycle();
                    }
                    maskBitmap = enhance(lowRes);

                    if (change) {
                        notifyListener();
                    }
                    bitmapDirty = true;
                }
            }

            // Clearing points ends the gesture so the next touch begins a new list.
            points = null;
            invalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // continue on move.
            if (points.size() > 10) {
                // The preview redraws only once more than 10 points exist.
                invalidate();
            }
        }
        return true;
    }

    /**
     * Sorts a gesture into tap or drag: under 5 points is always a tap and over 30 never is;
     * otherwise it is a tap when the distances of every later point from the first point add up to
     * under 10 pixels. Example: 8 points each 1 pixel from the first sum to 7, a tap; a 5-point
     * drag ending 12 pixels away is not.
     */
    private boolean isTapGesture(List<Point> points) {
        float sum = 0;
        if (points.size() < 5) {
            return true;
        } else if (points.size() > 30) {
            return false;
        } else if (points.size() >= 2) {
            // Sum of distances from the first point.
            Point last = null;
            for (Point p: points) {
                if (last == null) {
                    last = p;
                    continue;
                } else {
                    sum += PointF.length(p.x - last.x, p.y - last.y);
                }
            }
        }
        if (sum < 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the shoelace sum of (x2 − x1)(y2 + y1) over every edge, including the closing edge back
     * to the first point; with y growing downward, a negative sum means clockwise on screen.
     * Example: (0,0), (10,0), (10,10), (0,10) gives 0 + 0 − 200 + 0 = −200, so true. A null list
     * gives false; an empty list fails at points.get(0), so at least one point is required.
     */
    private static boolean isClockwise(List<PointF> points) {
        if (points == null) {
            return false;
        }

        float sum = 0;
        PointF lastPoint = null;
        for (PointF p : points) {
            if (lastPoint == null) {
                lastPoint = p;
                continue;
            }

            sum += (p.x - lastPoint.x) * (p.y + lastPoint.y);
            lastPoint = p;
        }

        sum += (points.get(0).x - lastPoint.x) * (points.get(0).y + lastPoint.y);
        if (sum < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Modes switched on by onTouchEvent: mark by dragging or tapping, pan and zoom, or draw closed
     * loops.
     */
    static final int TOUCH_IMAGE = 1;
    static final int TOUCH_POSITION = 2;
    static final int TOUCH_STROKE_REMOVE = 3;

    int touchMode = TOUCH_IMAGE;

    /**
     * Pan offset in image pixels, applied after the zoom in onDraw; clampZoom keeps it within the
     * part of the image hidden by zooming.
     */
    public Point zoomCenter;

    /**
     * Event time of the latest TOUCH_IMAGE event.
     */
    long lastEventTime;

    public boolean showSeedOverlay = false;

    /**
     * Gets onMaskReady when the first mask appears.
     */
    PatchListener changeListener = null;

    /**
     * Represent the result.
     * @type Bitmap
     */
    protected Bitmap maskBitmap;

    /**
     * Cache of final output image. Bitmap is expensive to re-draw. It will cache
     * the final result bitmap.
     * @type Bitmap
     */
    private SoftReference<Bitmap> cachedBitmap = new SoftReference<Bitmap>(null);

    /**
     * Indicate the bitmap should be re-drawn.
     * @type boolean
     */
    boolean bitmapDirty = true;

    /**
     * Event time of the last lift in TOUCH_IMAGE mode; a new lift within 300 ms counts as a double
     * tap.
     */
    long lastTapTime;

    private boolean enhanceEnabled = false;

    private boolean outlineMode;

    /**
     * Set from ImageFileUtils.countCpuCores in init; a value above 1 lets a SnapTask start during
     * a drag and not only on lift.
     */
    private int pointerCountGrab = 0;

    private ScaleGestureDetector scaleDetector;

    private TouchTracker touchTracker;

    /**
     * Maps image to view coordinates relative to the canvas state at the start of onDraw;
     * screenToImageMatrix is its inverse.
     */
    Matrix currentMatrix;

    /**
     * Inverse of the canvas matrix before this view adds its own transform, used to strip the
     * window-level offset from currentMatrix.
     */
    private Matrix invertedMatrix;

    Matrix screenToImageMatrix;

    /**
     * Every constructor calls this; in TOUCH_POSITION mode events reach scaleDetector and
     * touchTracker, both built around this view.
     */
    protected void init() {
        srcBitmap = null;

        pointerCountGrab = ImageFileUtils.countCpuCores();

        zoomCenter = new Point(0, 0);
        zoom = 1.0f;

        Context context = getContext();
        scaleDetector = new ScaleGestureDetector(context, new PatchScaleListener(this));
        touchTracker = new TouchTracker(context, new MatrixTouchTool(this));
        screenToImageMatrix = new Matrix();
        invertedMatrix = new Matrix();
    }

    /**
     * Replaces the source and discards seed and mask through resetBitmaps. A bitmap that is not
     * ARGB_8888 is only logged and still used; a null bitmap throws.
     */
    public final void setSrcBitmap(Bitmap bitmap) {
        if (!bitmap.getConfig().equals(Config.ARGB_8888)) {
            Log.e(TAG, "Incorrect bitmap format: " + bitmap.getConfig().name());
        }
        srcBitmap = bitmap;
        srcWidth = srcBitmap.getWidth();
        srcHeight = srcBitmap.getHeight();
        resetBitmaps();
    }

    void setChangeListener(PatchListener listener) {
        changeListener = listener;
    }

    public void setShowSeedOverlay(boolean show) {
        showSeedOverlay = show;
        invalidate();
    }

    public boolean isShowSeedOverlay() {
        return showSeedOverlay;
    }

    void notifyListener() {
        if (changeListener != null) {
            changeListener.onMaskReady();
        }
    }

    boolean hasMask() {
        return (maskBitmap != null);
    }

    /**
     * Source image.
     * @type Bitmap
     */
    protected Bitmap srcBitmap;

    /**
     * Holds zoom in [1, 4] and the pan within half the part of the image hidden by zooming.
     * Example: a 1000-pixel-wide source at zoom 2 gives marginX = 1000 × 0.5 / 2 = 250, so
     * zoomCenter.x stays in [−250, 250].
     */
    void clampZoom() {
        zoom = Math.max(1, zoom);
        zoom = Math.min(4, zoom);
        int marginX = (int) (srcWidth * (1 - 1 / zoom) / 2);
        zoomCenter.x = Math.min(marginX, Math.max(- marginX, zoomCenter.x));

        int marginY = (int) (srcHeight * (1 - 1 / zoom) / 2);
        zoomCenter.y = Math.min(marginY, Math.max(- marginY, zoomCenter.y));
    }

    /**
     * Togglable multiply blend layer.
     * @type boolean
     */
    public boolean multiplyEnabled = true;

    public float zoom = 1.0f;

    /**
     * With a source set, starts a blank full-size seed, drops the mask and redraws; without a
     * source it does nothing.
     */
    public void resetBitmaps() {
        if (srcBitmap != null) {
            // seedBitmap is intended to use as a seed of later computation.
            seedBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);

            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = null;
            bitmapDirty = true;

            // Draw a red border on the new seed bitmap.
            Bitmap bitmap = seedBitmap;
            int srcW = bitmap.getWidth();
            int srcH = bitmap.getHeight();

            Canvas c = new Canvas(bitmap);
            Paint p = new Paint();
            final float strokeWidth = 5;
            p.setColor(COLOR_BG);
            p.setStrokeWidth(strokeWidth);
            // Each edge gets a 5-pixel COLOR_BG line, so the border of the image is seeded as
            // background.
            c.drawLine(1, 1, 0, srcH - 1, p);
            c.drawLine(0, 0, srcW - 1, 0, p);
            c.drawLine(srcW - 1, srcH -1, 0, srcH - 1, p);
            c.drawLine(srcW - 1, srcH -1, srcW - 1, 0, p);

            invalidate();
        }
    }

    /**
     * Older cut-out path: blurs the mask's alpha, keeps the source only inside it, blurs again and
     * crops to the rectangle NativeImageProcessor.bound returns. Without a mask it returns
     * srcBitmap itself.
     */
    @Deprecated
    public Bitmap getResultBitmap() {
        if (maskBitmap == null) {
            return srcBitmap;
        } else {
            Bitmap canvasBitmap = Bitmap.createBitmap(maskBitmap);
            Canvas canvas = new Canvas(canvasBitmap);
            Paint paint = new Paint();

            {
                paint.setColor(Color.BLACK);
                paint.setAlpha(0);
                canvas.drawRect(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(), paint);
            }

            Paint bluePaint = new Paint();
            bluePaint.setAntiAlias(true);
            bluePaint.setColor(COLOR_FG);
            bluePaint.setAlpha(255);

            BlurMaskFilter blurFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);
            bluePaint.setMaskFilter(blurFilter);
            int[] offsetXY = new int[2];
            // extractAlpha applies the paint's inner blur, softening the mask edge before it is
            // used as a stencil.
            Bitmap alphaBitmap = canvasBitmap.extractAlpha(bluePaint, offsetXY);
            canvasBitmap.recycle();

            Bitmap extractedBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
            Canvas extractedCanvas = new Canvas(extractedBitmap);
            extractedCanvas.drawBitmap(alphaBitmap, 0, 0, bluePaint);
            alphaBitmap.recycle();

            bluePaint.setMaskFilter(null);
            // SRC_IN keeps source pixels only where the drawn alpha is non-zero, weighted by that
            // alpha.
            bluePaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            extractedCanvas.drawBitmap(srcBitmap, 0, 0, bluePaint);

            bluePaint.setMaskFilter(blurFilter);
            bluePaint.setXfermode(null);
            Bitmap alphaBitmap2 = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
            Canvas canvas2 = new Canvas(alphaBitmap2);
            canvas2.drawBitmap(extractedBitmap, 0, 0, bluePaint);
            extractedBitmap.recycle();

            extractedBitmap = alphaBitmap2;

            Rect cropRect = NativeImageProcessor.bound(extractedBitmap, 0, false);

            return Bitmap.createBitmap(extractedBitmap,
                    cropRect.left, cropRect.top,
                    cropRect.right - cropRect.left,
                    cropRect.bottom - cropRect.top);
        }
    }

    /**
     * Scaling without filtering keeps seed colors exact at 400×400 instead of blending blue and
     * red into new values.
     */
    Bitmap getSeedBitmapScaled() {
        if (seedBitmap == null) {
            return null;
        } else {
            return Bitmap.createScaledBitmap(seedBitmap, LOWRES, LOWRES, false);
        }
    }

    /**
     * Multiplies zoom with no limit; clampZoom brings it back into range at the next draw.
     */
    public final void zoomBy(float factor) {
        zoom *= factor;
        invalidate();
    }

    /**
     * TOUCH_POSITION handling: both detectors see every event, then the view redraws.
     */
    final boolean handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        touchTracker.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * Single-point form of toImagePoints, with the same dependence on the last onDraw.
     */
    final PointF toImagePoint(Point p) {
        Matrix matrix = screenToImageMatrix;
        float[] dst = new float[2];

        matrix.mapPoints(dst, new float[]{ p.x, p.y });
        return new PointF(dst[0], dst[1]);
    }

    /**
     * Enlarges a low-resolution mask to source size. When enhancement is on, the mask is drawn
     * scaled with dithering, blurred with radius 4 and passed through BitmapUtils.swapRedBlue;
     * otherwise it is just scaled with filtering.
     */
    final Bitmap enhance(Bitmap src) {
        Bitmap ret = null;
        if (enhanceEnabled) {
            Bitmap result2 = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
            Canvas c2 = new Canvas(result2);
            c2.save();
            c2.scale((float) srcWidth / (float) src.getWidth(),
                    (float) srcHeight / (float) src.getHeight());
            Paint p2 = new Paint();
            p2.setDither(true);
            c2.drawBitmap(src, 0, 0, p2);

            ret = com.calvinix.imageFilter.ImageUtils.blur(result2, 4);

            BitmapUtils.swapRedBlue(ret);

        } else {
            ret = Bitmap.createScaledBitmap(src, srcWidth, srcHeight, true);
        }
        return ret;
    }

    /**
     * Background snap job; every path here starts a SnapTask only while this field is null.
     */
    AsyncTask<Long, String, Boolean> renderTask;

    /**
     * This only records the flag, and it starts a SnapTask only while the renderTask field is null.
     */
    final public void setEnhanceEnabled(boolean enabled) {
        enhanceEnabled = enabled;
        final long enterTime = SystemClock.uptimeMillis();
        if (renderTask == null) {
            renderTask = new SnapTask(this, enterTime).execute(0L);
        }
    }

    final public boolean isEnhanceEnabled() {
        return enhanceEnabled;
    }

    /**
     * Same pattern as setEnhanceEnabled: stores the flag, and starts a SnapTask only when
     * renderTask is null.
     */
    final public void setOutlineMode(boolean enabled) {
        outlineMode = enabled;
        final long enterTime = SystemClock.uptimeMillis();
        if (renderTask == null) {
            renderTask = new SnapTask(this, enterTime).execute(0L);
        }
    }

    final public boolean isOutlineMode() {
        return outlineMode;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saveCount;
        // Clamping on every draw keeps zoom and pan valid however zoomBy or the touch tools
        // changed them.
        clampZoom();

        // Restored before the touch overlay is drawn.
        saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // Inverting the incoming canvas matrix lets currentMatrix describe only this view's fit,
        // zoom and pan.
        if (canvas.getMatrix().invert(invertedMatrix) == false) {
            Log.w(TAG, "Fail to get invertedMatrix.");
        }

        // The composed output sits behind a SoftReference; it is rebuilt when the garbage
        // collector has cleared it or bitmapDirty is set, and the old bitmap is recycled first.
        Bitmap bitmap = cachedBitmap.get();

        if (bitmap == null || bitmapDirty) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = composeOutput(); // New output.
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
            bitmapDirty = false;
        }

        if (bitmap != null) {
            int srcW = bitmap.getWidth();
            int srcH = bitmap.getHeight();
            int imageW = getWidth();
            int imageH = getHeight();

            // Fits the whole image inside the view and centers it. Example: a 1000×1000 image in a
            // 1080×1920 view gives scale 1.08 and translateY = (1920 / 1.08 − 1000) / 2 ≈ 389.
            float ratioW = (float) imageW / srcW;
            float ratioH = (float) imageH / srcH;
            float scale = Math.min(ratioW, ratioH);
            canvas.scale(scale, scale);

            float translateX = ((float) imageW / scale - srcW) / 2;
            float translateY = ((float) imageH / scale - srcH) / 2;
            canvas.translate(translateX, translateY);


            // Zooms about the image center, then pans by zoomCenter in image pixels.
            canvas.translate(srcW / 2, srcH / 2);
            canvas.scale(zoom, zoom);
            canvas.translate(-srcW / 2, -srcH / 2);
            canvas.translate(zoomCenter.x, zoomCenter.y);

            // currentMatrix maps image to view coordinates; its inverse, screenToImageMatrix, is
            // what every touch mapping uses.
            currentMatrix = canvas.getMatrix();
            currentMatrix.postConcat(invertedMatrix);
            currentMatrix.invert(screenToImageMatrix);

            canvas.drawBitmap(bitmap, 0, 0, null);
            drawOverlay(canvas, saveCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;

        // Each mode handles its own events; an unknown touchMode returns false so the event is not
        // consumed.
        switch (touchMode) {
        case TOUCH_STROKE_REMOVE:

            ret = handleStroke(event);
            break;

        case TOUCH_IMAGE:
            touching = true;

            final int action = event.getAction();
            int historySize = event.getHistorySize();

            final long enterTime = SystemClock.uptimeMillis();
            if (points == null) {
                points = new ArrayList<Point>();
            }

            // Historical samples are kept so fast moves do not lose their intermediate positions.
            for (int i = 0; i < historySize; i++) {
                int x2 = (int) event.getHistoricalX(i);
                int y2 = (int) event.getHistoricalY(i);
                points.add(new Point(x2, y2));
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            points.add(new Point(x, y));

            final long eventTime = event.getEventTime();

            if (action == MotionEvent.ACTION_UP) {
                // A lift within 300 ms of the previous lift is a double tap and passes tap=true,
                // so a double tap paints background and a single tap foreground.
                if (eventTime - lastTapTime < 300) {
                    applyStroke(points, true, true);
                } else {
                    applyStroke(points, true, false);
                }
                lastTapTime = eventTime;
                points = null;

                if (renderTask == null) {
                    renderTask = new SnapTask(this, enterTime).execute(0L);
                }

            } else if (action == MotionEvent.ACTION_MOVE && !isTapGesture(points)) {
                // continue on move.
                final long delay = enterTime - event.getEventTime();
                // Moves whose timestamp is 400 ms or more behind the current uptime are not
                // applied. Because points is kept until lift, each accepted move applies the whole
                // gesture again.
                if (delay < 400) {
                    applyStroke(points, true, false);
                    if (renderTask == null && pointerCountGrab > 1) {
                        renderTask = new SnapTask(this, enterTime).execute(0L);
                    }
                }
            }
            lastEventTime = eventTime;

            invalidate();
            ret = true;
            break;


        case TOUCH_POSITION:

            ret = handleTouch(event);
            break;

        default: ret = false; break;
        }
        return ret;
    }

    /**
     * Builds the displayed image on an ARGB_8888 copy of the source: the optional seed overlay,
     * then, with a mask, a multiply layer and either native edge drawing or translucent yellow
     * outlines. Returns null when there is no source.
     */
    Bitmap composeOutput() {
        if (srcBitmap != null) {
            Bitmap outputBitmap;
            Canvas canvas;

            outputBitmap = BitmapUtils.ensureArgb8888(Bitmap.createBitmap(srcBitmap));
            canvas = new Canvas(outputBitmap);

            if (showSeedOverlay) {
                if (seedBitmap != null) {
                    Paint paint;
                    paint = new Paint();
                    canvas.drawBitmap(seedBitmap, 0, 0, paint);
                } else {
                    Log.e(TAG, "fgSeedBitmap is null.");
                }
            }

            if (maskBitmap != null) {
                Bitmap junctionBitmap;
                if (multiplyEnabled) {
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

                    junctionBitmap = maskBitmap;
                    Bitmap alphaBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
                    Canvas alphaCanvas = new Canvas(alphaBitmap);

                    ColorMatrix cm = new ColorMatrix();
                    // Each of R, G and B becomes 0.5·R + B, and alpha becomes R + G + B + A. A
                    // blue COLOR_FG pixel turns white, so multiply leaves the source unchanged; a
                    // red COLOR_BG pixel turns mid-gray, halving the source brightness.
                    cm.set(
                            new float[]{
                                    0.5f, 0, 1f, 0, 0,
                                    0.5f, 0, 1f, 0, 0,
                                    0.5f, 0, 1f, 0, 0,
                                    1f, 1f, 1f, 1f, 0 });
                    ColorMatrixColorFilter mix = new ColorMatrixColorFilter(cm);
                    Paint aPaint = new Paint();
                    aPaint.setColorFilter(mix);
                    alphaCanvas.drawBitmap(junctionBitmap, 0, 0, aPaint);

                    canvas.drawBitmap(alphaBitmap, 0, 0, paint);
                    alphaBitmap.recycle();
                    paint.setXfermode(null);
                }

                // Draw fill edges.
                if (!outlineMode) {
                    NativeImageProcessor.edge(maskBitmap, outputBitmap, COLOR_FG, COLOR_FGCHANGE, 1);
                }

                if (outlineMode) {
                    OutlineTracer o = new OutlineTracer(maskBitmap);
                    Paint p = new Paint();
                    p.setColor(Color.YELLOW);
                    p.setAlpha(100);
                    // Traces the regions of COLOR_FG and fills each non-null path in yellow at
                    // alpha 100.
                    o.setTargetColor(COLOR_FG).trace();
                    int count = o.getPathCount();
                    for (int i = 0; i < count; i++) {
                        Path path = o.getPath(i);
                        if (path != null) {
                            canvas.drawPath(path, p);
                        }
                    }
                }
            }

            return outputBitmap;
        }
        return null;
    }

    /**
     * Cuts the source image out with the mask and crops it to the mask bounds.
     */
    public final Bitmap getCroppedBitmap() {

        // With no mask, the source object itself is returned, not a copy.
        if (maskBitmap == null) {
            Log.w(TAG, "No maskBitmap. return srcBitmap.");
            return srcBitmap;
        }

        Bitmap canvasBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Bitmap blurredMaskBitmap = maskBitmap;

        // If blurring runs out of memory, the sharp mask is used instead.
        try {
            blurredMaskBitmap = com.calvinix.imageFilter.ImageUtils.blur(maskBitmap, 2);
        } catch (OutOfMemoryError e) {
        }
        {
            // Turns blue into alpha: RGB cleared, alpha = 2·B − 250, clamped. Example: B of 255
            // gives 255, 200 gives 150, and 125 or less gives 0, so red background and faint blur
            // fringes drop out.
            android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix(
                    new float[] {
                            0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0,
                            0, 0, 1, 0, 0,
                            0, 0, 2, 0, -250});
            Paint p = new Paint();
            p.setColorFilter(new ColorMatrixColorFilter(cm));

            canvas.drawBitmap(blurredMaskBitmap, 0, 0, p);
        }

        Bitmap bitmap;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);

        int[] offsetXY = new int[2];
        // extractAlpha keeps only that alpha channel as the stencil.
        Bitmap alphaBitmap = canvasBitmap.extractAlpha(paint, offsetXY);
        canvasBitmap.recycle();
        canvasBitmap = alphaBitmap;

        {
            bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
            Canvas extractedCanvas = new Canvas(bitmap);
            paint.reset();

            // Scales alpha by 1.3, so an edge value of 150 becomes 195 and anything above about
            // 196 saturates at 255, firming the blurred edge.
            android.graphics.ColorMatrix cm2 = new android.graphics.ColorMatrix(
                    new float[] {
                            1.0f, 0, 0, 0, 0,
                            0, 1.0f, 0, 0, 0,
                            0, 0, 1.0f, 0, 0,
                            0, 0, 0, 1.3f, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(cm2));
            extractedCanvas.drawBitmap(canvasBitmap, 0, 0, paint);
            canvasBitmap.recycle();

            canvasBitmap = bitmap;
        }

        paint.setMaskFilter(null);
        // SRC_IN keeps source pixels only inside the stencil, weighted by its alpha.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        paint.setXfermode(null);
        bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        canvas2.drawBitmap(canvasBitmap, 0, 0, paint);
        canvasBitmap.recycle();

        // Crops to the rectangle NativeImageProcessor.bound returns; a null or empty rectangle
        // returns srcBitmap itself.
        Rect cropRect = NativeImageProcessor.bound(bitmap, 0, false);

        if (cropRect == null || cropRect.width() <= 0 || cropRect.height() <= 0) {
            return srcBitmap;
        } else {
            return Bitmap.createBitmap(bitmap,
                    cropRect.left, cropRect.top,
                    cropRect.right - cropRect.left,
                    cropRect.bottom - cropRect.top);
        }
    }

    /**
     * Paints a TOUCH_IMAGE gesture into seedBitmap in one color. hitRadius is HITTEST_RADIUS
     * mapped into image pixels; dotSize is at least 3 and lineSize at least 1. Example: if
     * screenToImageMatrix scales by 2, hitRadius is 60, dotSize 60 and lineSize 20.
     */
    protected void applyStroke(List<Point> parList, boolean drawEnabled, boolean tap) {
        final float hitRadius = screenToImageMatrix.mapRadius(HITTEST_RADIUS);
        int dotSize = Math.max(3, (int) hitRadius);
        int lineSize = Math.max(1, (int)(hitRadius / 3));

        if (seedBitmap == null) {
            Log.e(TAG, "Seeding bitmaps are null.");
            return;
        }

        List<Point> postList = parList;

        Paint p;
        boolean paintForeground;

        // Taps take their color from the tap flag; a drag keeps the color of the region it starts
        // in, foreground when it starts on the mask's COLOR_FG.
        if (isTapGesture(postList)) {
            paintForeground = !tap;
        } else {
            Point firstPoint = postList.get(0);
            paintForeground = isMarkedAt(maskBitmap, toImagePoint(firstPoint));
        }

        final int color = (paintForeground)? COLOR_FG: COLOR_BG;

        postList = smoothPoints(postList, 10);

        // Around each smoothed point, a square of side 2·dotSize has every pixel not already this
        // color set to black; the work runs on a pixel array copied out once and written back
        // once.
        Canvas canvas = new Canvas(seedBitmap);
        {
            Iterator<Point> it = postList.iterator();
            int[] bits = new int[seedBitmap.getWidth() * seedBitmap.getHeight()];
            seedBitmap.getPixels(bits, 0, seedBitmap.getWidth(), 0, 0, seedBitmap.getWidth(), seedBitmap.getHeight());
            while (it.hasNext()) {
                PointF pp = toImagePoint(it.next());
                Rect rect = new Rect(
                        (int)(pp.x) - dotSize,
                        (int)(pp.y) - dotSize,
                        (int)(pp.x) + dotSize,
                        (int)(pp.y) + dotSize);

                clearNonMatching(seedBitmap, bits, rect, Color.BLACK, color);
            }
            seedBitmap.setPixels(bits, 0, seedBitmap.getWidth(), 0, 0, seedBitmap.getWidth(), seedBitmap.getHeight());
        }

        // Draw lines.
        p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(lineSize);

        // The line follows the raw points, not the smoothed list, and the first point also gets a
        // small square so a tap leaves a dot.
        Iterator<Point> it = parList.iterator();
        PointF prevPoint = null;
        if (it.hasNext()) {
            prevPoint = toImagePoint(it.next());
            canvas.drawRect(
                    prevPoint.x - lineSize,
                    prevPoint.y - lineSize,
                    prevPoint.x + lineSize,
                    prevPoint.y + lineSize,
                    p);
        }

        // Draw about 50 line segments along the stroke, skipping points in between.
        int step = 0;
        // A point is drawn only when step·50/count moves up. Example: with 200 points it moves
        // every 4th step, about 50 segments; with fewer than 50 points every point is drawn.
        int count = parList.size();

        int lastTick = 0;
        while (it.hasNext()) {

            step++;
            if (step * 50 / count == lastTick) {
                it.next();
                continue;
            } else {
                lastTick = step * 50 / count;
            }

            PointF q = toImagePoint(it.next());
            canvas.drawLine(prevPoint.x, prevPoint.y, q.x, q.y, p);
            prevPoint = q;
        }
    }
}
