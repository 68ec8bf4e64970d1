/*
 * Holds one placed item of a composition: an image from app resources or a user-picked Uri, which
 * may also carry text. It keeps the item's placement (offset, centred bounds, rotation, scale,
 * aspect, tilt and mesh warp) and its look (colour adjustments, blur, outline, filter, edge blur,
 * glow, blend mode, shadow and text style). Setters change fields and raise dirty or textDirty.
 * buildDrawable and getTextDrawable rebuild an image only when those flags are set, and otherwise
 * reuse what they stored in a shared LruCache under keys made from this object's hashCode. Drawing
 * goes drawTilted, then draw, then drawText, while touch handling maps screen points into item
 * space through toLocal before hit-testing or dragging controls. init must have supplied a Context
 * and cache before any drawing, including on an instance rebuilt from a Parcel, whose read order
 * matches writeToParcel.
 */
package com.dalrivik.compose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.calvinix.imageFilter.BaseFilter;
import com.dalrivik.AnalyticsTracker;
import com.dalrivik.PreferenceActivity;
import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.FontManager;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.OutlineTracer;
import com.dalrivik.util.TextDrawableFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.dalrivik.util.AppUtils;

/**
 * Represents an item to draw.
 */
public class PatchDrawInfo implements Parcelable {
    private static final String TAG = PatchDrawInfo.class.getSimpleName();

    private Context context = null;
    public Uri uri = null;    /* if patch selected from user photos */
    String blobKey = null;
    boolean edited = false;

    public String label = null;
    /**
     * Translation applied before rotation in toLocal; clampPosition keeps each axis within [-size,
     * max + size].
     */
    public Point offset = null;        /* translate offset */
    /**
     * Item rectangle in item-local coordinates; clampPosition centres it on the origin, so hit
     * points from toLocal and control positions from getControlPoints share this frame.
     */
    public Rect bounds = null;        /* this means actual drawing position */
    /**
     * Degrees, accumulated by rotation drags without being wrapped into 0..359.
     */
    public int rotation = 0;        /* degree */
    private String text = null;
    public int layer = 0;

    /**
     * Nonzero means the base image comes from this resource id; getBaseDrawable checks it before
     * uri.
     */
    private int drawableResId = 0;

    /**
     * Native pixel size; for uri items getBaseDrawable overwrites both once the photo is loaded,
     * and every rebuilt bitmap is laid out at this size.
     */
    public int width = 0;            /* original bitmap size */
    public int height = 0;

    int alpha = 0xff;
    /**
     * Divided by 127 in buildDrawable, so 0 gives greyscale and 254 doubles saturation.
     */
    int saturation = 0x7f;    /* 0x7f means saturation 1.0. */
    float brightness = 0f;
    float contrast = 0f;
    /**
     * Hue shift in degrees; only positive values are applied.
     */
    float colorRotation = 0f;
    boolean flipped = false;
    int blurRadius = 0;    /* stack blur. */
    int edgeBlurRadius = 0; /* edge blur */
    /**
     * 1 to 5 select ADD, DARKEN, LIGHTEN, MULTIPLY or SCREEN in draw; any other value draws
     * normally.
     */
    int blendMode = 0;        /* blend mode */
    /**
     * Nonzero ids are turned into a filter by AppUtils.createFilter during rebuilds.
     */
    int filterId = 0;        /* effect filter */

    public boolean textMode = false;
    public boolean isBackground = false;/* background: uses another preference. */

    /**
     * Multiplier from native size to on-canvas size, kept by clampScale within 0.05 to 4 times
     * baseScale.
     */
    private float scale = 0F;
    /**
     * Reference scale for clampScale and for the text size in getTextPaint.
     */
    float baseScale = 0f;
    /**
     * Extra vertical stretch on top of scale, held to 0.25..4 by scale drags.
     */
    private float aspect = 1F;

    /**
     * Tilt driven by the centre control; drawTilted rotates by half of each component.
     */
    private PointF skew = new PointF(0, 0);
    /**
     * Null until a mesh drag or editing starts; then x,y pairs for a 31 by 31 vertex grid (1922
     * floats) in bitmap pixels, the layout drawBitmapMesh needs for 30 by 30 cells.
     */
    float[] meshPoints = null;    /* mesh transform points */

    /**
     * ARGB text colour; the public setters take a hue and the getters return one.
     */
    int color = Color.BLACK;
    int defaultColor = Color.BLACK;
    private int shadowColor = Color.BLACK;
    int bubbleShadowColor = 0;
    /**
     * Used as text shadow strength and, in blended draws, as blur and x/y offset of a black
     * shadow.
     */
    int shadowRadius = 0;

    private int fontIndex = 0;
    private int pending = 0;
    /**
     * Starts green, but reset switches it to yellow, and the two non-Parcel constructors call
     * reset once a base image loads.
     */
    private int outlineColor = Color.GREEN;
    int outlineWidth = 0;
    int glowRadius = 0;

    /**
     * Loaded source image, created lazily by getBaseDrawable and reused; color filters are set on
     * this object directly.
     */
    Drawable cachedDrawable = null;
    /**
     * Raised by any change that affects the processed bitmap; buildDrawable clears it after a
     * rebuild and otherwise serves the cached result.
     */
    public boolean dirty = true;
    /**
     * Editing shows the mesh grid, warps at single scale, and leaves out flip, tilt and filter.
     */
    private boolean editing;
    /**
     * Raised by changes to text, font, scale, colour or shadow; getTextDrawable rebuilds only
     * while it is true.
     */
    private boolean textDirty = true;

    /**
     * Shared pool handed in by init; this item stores its processed bitmap and text image here
     * under hashCode-based keys, and a filter retry may evict everything in it.
     */
    private LruCache<String, Drawable> cache = null;

    /**
     * Required by Parcelable so the platform can recreate items from a Parcel.
     */
    public static final Parcelable.Creator<PatchDrawInfo> CREATOR = new PatchDrawInfoCreator();
    /**
     * Holds the skipFilter flag of the previous build. A change forces a rebuild because the
     * filter step depends on it.
     */
    private boolean lastSkipFilter = false;
    /**
     * Outline paths traced from the bitmap, reused across rebuilds; setBlurRadius is the only
     * method here that clears them.
     */
    private List<Path> pathCache;
    /**
     * Half the side of a control icon, 13dp once init has run.
     */
    private int controlRadius = 0;
    /**
     * Items narrower or shorter than this (60dp) get only the scale control.
     */
    private int minControlSize = 0;

    /**
     * Creates an item from a drawable resource; init runs first because loading needs the Context.
     * Width and height come from the resource's intrinsic size, and reset runs only when that load
     * succeeds.
     */
    PatchDrawInfo(int resId, Drawable drawable, boolean isBackground, Context context, LruCache<String, Drawable> cache) {
        this.drawableResId = resId;
        this.offset = new Point(0, 0);
        this.bounds = new Rect();
        init(context, cache);
        this.isBackground = false;
        Drawable base = this.getBaseDrawable();
        if (base != null) {
            this.height = base.getIntrinsicHeight();
            this.width = base.getIntrinsicWidth();
            this.reset();
        }
    }

    /**
     * Creates an item from a picture Uri. isBackground is set before getBaseDrawable because it
     * picks the decode quality, and width and height come from the decoded image.
     */
    PatchDrawInfo(Uri uri, Drawable drawable, boolean isBackground, Context context, LruCache<String, Drawable> cache) {
        this.uri = uri;
        this.offset = new Point(0, 0);
        this.bounds = new Rect();
        if (uri == null) {
            this.cachedDrawable = null;
        }
        init(context, cache);
        this.isBackground = isBackground;

        Drawable base = this.getBaseDrawable();
        if (base != null) {
            this.height = base.getIntrinsicHeight();
            this.width = base.getIntrinsicWidth();
            this.reset();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other. Context and cache are not in the Parcel, so init must be called
     * before the item is drawn.
     */
    PatchDrawInfo(Parcel source) {
        // The three booleans travel as one array: flipped, textMode, isBackground.
        boolean[] flags = source.createBooleanArray();
        this.flipped = flags[0];
        this.textMode = flags[1];
        this.isBackground = flags[2];

        this.drawableResId = source.readInt();
        this.uri = source.readParcelable(Uri.class.getClassLoader());
        this.label = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.offset = new Point();
        this.offset.x = source.readInt();
        this.offset.y = source.readInt();

        this.text = source.readString();
        this.bounds = source.readParcelable(Rect.class.getClassLoader());

        this.rotation = source.readInt();
        this.alpha = source.readInt();
        this.saturation = source.readInt();

        this.scale = source.readFloat();
        this.baseScale = source.readFloat();
        this.aspect = source.readFloat();
        this.skew.x = source.readFloat();
        this.skew.y = source.readFloat();
        // Comes back null when the item had no mesh.
        this.meshPoints = source.createFloatArray();

        this.brightness = source.readFloat();
        this.contrast = source.readFloat();
        this.colorRotation = source.readFloat();

        this.color = source.readInt();
        this.defaultColor = source.readInt();

        this.blurRadius = source.readInt();
        this.edgeBlurRadius = source.readInt();

        this.layer = source.readInt();
        this.blendMode = source.readInt();
        this.filterId = source.readInt();
        this.shadowColor = source.readInt();
        this.shadowRadius = source.readInt();

        this.bubbleShadowColor = source.readInt();
        this.fontIndex = source.readInt();
        this.outlineWidth = source.readInt();
        this.outlineColor = source.readInt();
        this.glowRadius = source.readInt();
    }

    /**
     * Keeps value within [-maxlen, moved + maxlen], so an item may leave the canvas by up to its
     * own size on each side. With size 100 and limit 800, 950 becomes 900 and -150 becomes -100.
     */
    private static int clamp(int maxlen, int moved, int value) {
        return Math.max(-maxlen, Math.min(moved + maxlen, value));
    }

    /**
     * Warps bitmap along the mesh with drawBitmapMesh and returns a bitmap of the input's size.
     * With useOldScale the source and points are doubled first and the result scaled back, so a
     * 400x300 input is warped at 800x600 for smoother output. The caller keeps ownership of
     * bitmap; intermediate bitmaps are recycled here.
     */
    private Bitmap transformMesh(Bitmap bitmap, float[] toPoints, boolean useOldScale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap source;
        float[] points;
        if (useOldScale) {
            width <<= 1;
            height <<= 1;
            source = Bitmap.createScaledBitmap(bitmap, width, height, true);

            points = new float[toPoints.length];
            for (int i = 0; i < toPoints.length; i++) {
                // Vertex coordinates are doubled too, or the warp would fill only the top-left
                // quarter of the doubled canvas.
                points[i] = toPoints[i] * 2.0F;
            }
        } else {
            points = toPoints;
            source = bitmap;
        }

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        // 30 by 30 cells means 31 by 31 vertices, matching MeshWarper(31) and the 1922 floats in
        // meshPoints.
        canvas.drawBitmapMesh(source, 30, 30, points, 0, null, 0, null);

        // Only the doubled copy belongs to this method; the caller's bitmap is not recycled here.
        if (source != null && bitmap != source) {
            source.recycle();
        }

        // The grid is drawn into the warped image itself, so during editing the cached result
        // contains it.
        if (this.editing) {
            drawMeshGrid(canvas, points);
        }

        Bitmap result;
        if (useOldScale) {
            // Scales back so the result matches the input size.
            result = Bitmap.createScaledBitmap(out, bitmap.getWidth(), bitmap.getHeight(), true);
        } else {
            result = out;
        }
        // When no rescale happened, out is the result and must stay alive.
        if (result != null && result != out) {
            out.recycle();
        }

        return result;
    }

    /**
     * Converts an item-local point, where bounds are centred on the origin, into bitmap pixels:
     * shift by half the bounds, then scale by native size over bounds size. With bounds 200x100
     * and native 400x200, (-100,-50) maps to (0,0) and (100,50) to (400,200).
     */
    private PointF mapToBitmap(PointF point) {
        Matrix m1 = new Matrix();
        m1.postTranslate(this.bounds.width() / 2.0f, this.bounds.height() / 2.0f);
        m1.postScale((float) this.width / this.bounds.width(), (float) this.height / this.bounds.height());
        float[] mapped = new float[2];
        m1.mapPoints(mapped, new float[]{point.x, point.y});

        return new PointF(mapped[0], mapped[1]);
    }

    /**
     * Draws every third row and every third column of the 31 by 31 vertex grid as grey segments:
     * 11 rows and 11 columns of 30 segments, 660 segments in all, four floats each for drawLines.
     */
    private static void drawMeshGrid(Canvas canvas, float[] toPoints) {
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);

        List<Float> lines = new LinkedList<Float>();
        for (int y = 0; y < 30 + 1; y += 3) {
            for (int x = 0; x < 30; x++) {
                // Index of vertex (x, y) in the flat x,y array; start+2 and start+3 are the next
                // vertex on the same row.
                int start = (y * (30 + 1) + x) * 2;
                float a = toPoints[start];
                float b = toPoints[start + 1];
                float c = toPoints[start + 2];
                float d = toPoints[start + 3];
                lines.add(a);
                lines.add(b);
                lines.add(c);
                lines.add(d);
            }
        }

        for (int x = 0; x < 30 + 1; x += 3) {
            for (int y = 0; y < 30; y++) {
                int start = (y * (30 + 1) + x) * 2;
                float a = toPoints[start];
                float b = toPoints[start + 1];

                // Vertical segments join vertex (x, y) with (x, y+1), one row of 31 further on.
                start = ((y + 1) * (30 + 1) + x) * 2;
                float c = toPoints[start];
                float d = toPoints[start + 1];

                lines.add(a);
                lines.add(b);
                lines.add(c);
                lines.add(d);
            }
        }

        // drawLines takes a primitive float array.
        float[] linePoints = new float[lines.size()];
        int i = 0;
        for (Float point : lines) {
            linePoints[i] = point;
            i++;
        }
        canvas.drawLines(linePoints, paint);
    }

    /**
     * Chains the view matrix, the offset translation and the rotation, inverts the whole chain and
     * maps the screen point through it, giving coordinates in the frame of bounds. Hit tests,
     * control drags and mesh drags all compare against positions in that frame.
     */
    private PointF toLocal(Matrix matrix, Point point) {
        Matrix translate = new Matrix();
        translate.set(matrix);
        translate.preTranslate(offset.x, offset.y);
        translate.preRotate(rotation);
        Matrix m1 = new Matrix();
        // If the chain cannot be inverted, m1 stays identity and the point passes through
        // unchanged.
        translate.invert(m1);
        float[] mapped = new float[2];
        m1.mapPoints(mapped, new float[]{point.x, point.y});
        return new PointF(mapped[0], mapped[1]);
    }

    /**
     * Produces the image shown for the item. Colour adjustments become a color filter on the base
     * drawable, and when no bitmap effect is set the base drawable itself is returned. Otherwise
     * the cached bitmap is reused unless dirty; a rebuild renders the base into a bitmap and
     * applies blur, outline, mesh warp, filter, edge blur and glow in that order, each step
     * replacing and recycling the previous bitmap, then caches the result.
     */
    private Drawable buildDrawable(boolean skipFilter) {
        Drawable drawable = getBaseDrawable();
        if (drawable == null) {
            return null;
        }

        if (getBaseDrawable() != null) {
            boolean modified = false;
            // Adjustments are chained with postConcat in the order saturation, hue, contrast,
            // brightness; when none applies, modified stays false and any earlier filter is
            // cleared.
            ColorMatrix cm = new ColorMatrix();
            if (saturation != 127) {
                Log.d(TAG, "apply saturation: " + saturation);
                modified = true;
                // For example 63 gives about 0.5, half saturation.
                float sat = saturation / 127.0f;
                cm.setSaturation(sat);
            }
            // Converts to YUV, rotates about channel 0 (Y) so only U and V turn, and converts
            // back: a hue shift that keeps luma.
            if (colorRotation > 0) {
                Log.d(TAG, "apply colorRotation: " + colorRotation);
                modified = true;
                ColorMatrix src2 = new ColorMatrix();
                src2.setRGB2YUV();
                cm.postConcat(src2);
                src2.setRotate(0, colorRotation);

                cm.postConcat(src2);
                src2.setYUV2RGB();
                cm.postConcat(src2);
            }
            if (contrast != 0) {
                modified = true;
                Log.d(TAG, "apply contrast: " + contrast);
                ColorMatrix cm1 = new ColorMatrix();
                com.calvinix.imageFilter.ImageUtils.setContrast(cm1, contrast);
                cm.postConcat(cm1);
            }
            if (brightness != 0) {
                modified = true;
                Log.d(TAG, "apply brightness: " + brightness);
                ColorMatrix cm1 = new ColorMatrix();
                com.calvinix.imageFilter.ImageUtils.setBrightness(cm1, brightness);
                cm.postConcat(cm1);
            }

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            // The filter is set on the base drawable object, so it also applies to the early
            // return below and to every later render of this item.
            if (modified) {
                getBaseDrawable().setColorFilter(colorFilter);
            } else {
                getBaseDrawable().setColorFilter(null);
            }
        }

        // Only colour changes are active, so nothing needs a bitmap: any stale processed bitmap is
        // dropped from the cache and the filtered base drawable is returned.
        if (this.blurRadius == 0 && this.meshPoints == null && this.edgeBlurRadius == 0
                && this.filterId == 0 && this.outlineWidth == 0 && this.glowRadius == 0) {
            this.clearCache();
            return this.getBaseDrawable();
        }

        // The filter step depends on skipFilter, so a change of that argument invalidates the
        // cached bitmap.
        if (skipFilter != this.lastSkipFilter) {
            this.dirty = true;
        }
        this.lastSkipFilter = skipFilter;
        // Cache path; a miss from an evicted entry or a null key falls through to a full rebuild.
        if (!this.dirty) {
            String key = getDrawableCacheKey();
            if (key == null) {
                Log.w(TAG, "localUri is null");
                drawable = null;
            } else {
                drawable = this.cache.get(key);
            }
            if (drawable != null) {
                return drawable;
            }
            Log.w(TAG, "Fail to reuse drawable.");
        } else {
            Log.w(TAG, "Param changed. Skip cache.");
        }

        Bitmap bitmap = null;
        int newWidth = this.width;
        int newHeight = this.height;
        // Blur works on a half-size copy with a 10 px transparent margin so the blur can spread
        // outward, then scales up to native size. For 400x300 the blur canvas is 220x170 and the
        // result 400x300.
        if (this.blurRadius > 0) {
            try {
                newWidth = this.width / 2;    /* X2 exaggregated blur */
                newHeight = this.height / 2;
                Bitmap baseBitmap = Bitmap.createBitmap(newWidth + 20, newHeight + 20, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(baseBitmap);
                getBaseDrawable().setBounds(10, 10, newWidth + 10, newHeight + 10);
                getBaseDrawable().draw(canvas);
                Bitmap src2 = baseBitmap;

                bitmap = com.calvinix.imageFilter.ImageUtils.blur(baseBitmap, blurRadius);
                // ImageUtils.blur may return its input, so only a replaced bitmap is recycled.
                if (bitmap != src2) {
                    src2.recycle();
                }
                src2 = bitmap;
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (bitmap != src2) {
                    src2.recycle();
                }
            } catch (Exception e) {
                // Any failure here leaves bitmap null, which sends control to the plain render
                // below.
                bitmap = null;
            }
        }

        // Plain render when no blur is set or the blur failed.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            getBaseDrawable().setBounds(0, 0, newWidth, newHeight);
            getBaseDrawable().draw(canvas);
        }

        if (this.outlineWidth > 0) {
            // Tracing runs once and works on a highlight version of the current bitmap, following
            // its white pixels.
            if (this.pathCache == null) {
                Bitmap highlightBitmap = BitmapUtils.applyHighlightEffect(bitmap, 1);
                OutlineTracer tracer = new OutlineTracer(highlightBitmap);
                tracer.setTargetColor(0xffffffff).trace();
                this.pathCache = tracer.getPaths();
                highlightBitmap.recycle();
            }
            // If outlining returns null the bitmap goes on without an outline.
            Bitmap outlined = BitmapUtils.outlineWithPaths(bitmap, this.outlineColor, this.outlineWidth, this.pathCache);
            if (outlined != null) {
                if (outlined != bitmap) {
                    bitmap.recycle();
                }
                bitmap = outlined;
            }
        }

        if (this.meshPoints != null) {
            // Outside editing the warp runs at double resolution; while editing it runs at native
            // size and the grid is drawn.
            boolean useOldScale = !this.editing;
            try {
                Bitmap transformed = this.transformMesh(bitmap, this.meshPoints, useOldScale);
                if (transformed != null) {
                    if (transformed != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = transformed;
                }
            } catch (OutOfMemoryError e) {
                // On memory failure the unwarped bitmap is kept and the event is reported.
                AnalyticsTracker.create(context).sendEvent("memoryError", "catch", "meshTransform", 0L);
            }
        }

        // Filters run only for normal rendering, never while editing or when skipFilter is set.
        if (this.filterId != 0 && !skipFilter && !this.editing) {
            // A null filter for this id leaves the bitmap unfiltered.
            BaseFilter filter = AppUtils.createFilter(context, this.filterId);
            if (filter != null) {
                try {
                    Bitmap filtered = filter.apply(bitmap);
                    // A null result is treated as low memory: the whole shared cache is emptied,
                    // including other items' images, and the filter is retried once.
                    if (filtered == null) {
                        try{
                            Log.w(TAG, "retry filter process.");
                            cache.evictAll();
                            filtered = filter.apply(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Error in evictAll.");
                        }
                        if (filtered == null) {
                            Log.w(TAG, "Memory is not enough while apply filter.");
                        }
                    }
                    if (filtered != null) {
                        if (filtered != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = filtered;
                    }
                } catch (OutOfMemoryError e) {
                    Log.w(TAG, "out of memory" + e.toString());
                    AnalyticsTracker.create(context).sendEvent("memoryError", "catch", "filter", 0L);
                }
            }
        }

        // Feathers the item's edges: builds an opaque silhouette, blurs its alpha, paints the
        // original colours through that soft mask, then narrows the mask again.
        if (this.edgeBlurRadius != 0) {
            try {
                int blurRadius = this.edgeBlurRadius;
                Bitmap sobel = null;
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Paint paint = new Paint();
                    ColorMatrix grey = new ColorMatrix();
                    // Alpha row 0,0,0,255: new alpha is 255 times old alpha, clamped, so every
                    // pixel with any coverage becomes opaque while colours stay.
                    grey.set(new float[] {
                                     1, 0, 0, 0, 0,
                                     0, 1, 0, 0, 0,
                                     0, 0, 1, 0, 0,
                                     0, 0, 0, 255, 0
                                 });
                    ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grey);
                    paint.reset();
                    paint.setColorFilter(grayFilter);
                    Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(grayBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    paint.reset();
                    paint.setAlpha(255);
                    paint.setColor(Color.WHITE);
                    paint.setMaskFilter(new BlurMaskFilter(blurRadius,
                                                           BlurMaskFilter.Blur.NORMAL));
                    int[] offset = new int[2];
                    // extractAlpha with a blur mask returns a larger bitmap; offset receives its
                    // shift but is not used, the mask is centred instead.
                    Bitmap blurAlpha = grayBitmap.extractAlpha(paint, offset);
                    grayBitmap.recycle();
                    paint.reset();
                    grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(grayBitmap);
                    // Centring the blurred mask over the original balances the margin the blur
                    // adds on each side.
                    canvas.drawBitmap(blurAlpha, (width - blurAlpha.getWidth()) / 2,
                                      (height - blurAlpha.getHeight()) / 2, paint);
                    blurAlpha.recycle();
                    paint.reset();
                    // SRC_IN keeps the original colours only where the blurred mask has coverage,
                    // taking the mask's alpha.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    ColorMatrix cn = new ColorMatrix();
                    // Alpha row 0,0,0,2,-255: new alpha is 2A - 255, so coverage below about half
                    // vanishes and 200 becomes 145, which narrows the feathered band.
                    cn.set(new float[] {
                               1, 0, 0, 0, 0,
                               0, 1, 0, 0, 0,
                               0, 0, 1, 0, 0,
                               0, 0, 0, 2, -255
                           });
                    ColorMatrixColorFilter bop = new ColorMatrixColorFilter(cn);
                    paint.reset();
                    paint.setColorFilter(bop);

                    sobel = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(sobel);
                    canvas.drawBitmap(grayBitmap, 0, 0, paint);
                    grayBitmap.recycle();
                }
                if (sobel != null) {
                    if (sobel != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = sobel;
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to perform edgeBlur");
            } catch (OutOfMemoryError e) {
                Log.w(TAG, "out of memory" + e.toString());
                AnalyticsTracker.create(context).sendEvent("memoryError", "catch", "createEdgeBluredBitmap", 0L);
            }
        }

        // Adds a black blurred silhouette behind the item, shifted by glowRadius right and down;
        // the result is glowRadius wider and taller than the blurred mask.
        if (this.glowRadius > 0) {
            Paint paint = new Paint();
            int blurRadius = this.glowRadius;
            int dilate = this.glowRadius;

            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            paint.setColor(Color.BLACK);
            int[] offset = new int[] {
                0, 0
            };
            // offset receives the blur margin but is ignored; placement uses dilate.
            Bitmap blurBitmap = bitmap.extractAlpha(paint, offset);

            Bitmap overlap = Bitmap.createBitmap(blurBitmap.getWidth() + dilate,
                                                 blurBitmap.getHeight() + dilate,
                                                 Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlap);
            canvas.drawBitmap(blurBitmap, dilate, dilate, paint);
            blurBitmap.recycle();
            // The item goes on top at the origin, without the shift.
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (overlap != null && overlap != bitmap) {
                bitmap.recycle();
                bitmap = overlap;
            }
        }

        drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setFilterBitmap(true);    /* need because bitmap is scaled. */
        // Cleared only here, after a full rebuild, so the cache lookup above is used until the
        // next setter raises it.
        this.dirty = false;
        String key = getDrawableCacheKey();
        if (key == null) {
            Log.w(TAG, "localUri is null");
        } else {
            this.cache.put(key, drawable);
        }
        // Native size is restored here. draw(Canvas) sets the item bounds only for the duration
        // of a draw.
        drawable.setBounds(0, 0, this.width, this.height);

        return drawable;
    }

    /**
     * Limits a scale to 0.05 to 4 times baseScale; with baseScale 0.5 that is 0.025 to 2.0. When
     * baseScale is 0 every input becomes 0.
     */
    private float clampScale(float baseScale) {
        return Math.max(0.05F * this.baseScale, Math.min(4.0F * this.baseScale, baseScale));
    }

    /**
     * Turns a 0..360 slider value into a colour: the two ends stand for black and white, anything
     * between is that hue at 0.9 saturation and value.
     */
    private static int hueToColor(int hue) {
        if (hue == 0) {
            return Color.BLACK;
        } else if (hue == 360) {
            return Color.WHITE;
        } else {
            float hsv[] = new float[] {
                0, 0.9F, 0.9F
            };
            hsv[0] = hue;
            int color = Color.HSVToColor(hsv);
            return color;
        }
    }

    /**
     * Reverse of hueToColor for the slider: exact black and white give 0 and 360, other colours
     * give their hue truncated to an int.
     */
    private static int colorToHue(int color) {
        if (color == Color.BLACK) {
            return 0;
        } else if (color == Color.WHITE) {
            return 360;
        } else {
            float hsv[] = new float[3];
            Color.colorToHSV(color, hsv);
            return (int) hsv[0];
        }
    }

    /**
     * Places control handles in the frame of bounds, keyed by id: 1 top-right, 2 bottom-right, 3
     * centre and 4 top-left when not editing; 6 bottom-right while editing; 5 bottom-left unless
     * textMode. Each sits controlRadius inside its corner. Items below minControlSize in either
     * dimension get only 2, and none while editing.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer,Point> getControlPoints() {
        Map<Integer,Point> points = new HashMap<Integer,Point>();
        if(bounds.width() >= minControlSize && bounds.height() >= minControlSize) {
            if (!editing) {
                points.put(1, new Point(bounds.right - controlRadius, bounds.top + controlRadius));
                points.put(2, new Point(bounds.right - controlRadius, bounds.bottom - controlRadius));
                points.put(3, new Point(bounds.centerX(), bounds.centerY()));
                points.put(4, new Point(bounds.left + controlRadius, bounds.top + controlRadius));
            } else {
                points.put(6, new Point(bounds.right - controlRadius, bounds.bottom - controlRadius));
            }
            if(!textMode) {
                points.put(5, new Point(bounds.left + controlRadius, bounds.bottom - controlRadius)); /* mesh transform control */
            }
        } else if(!editing) {
            points.put(2, new Point(bounds.right - controlRadius, bounds.bottom - controlRadius));
        }

        return points;
    }

    /**
     * Key for this item's text image in the shared cache; null when there is no cache or no base
     * image, and callers then skip caching. The prefix keeps it apart from the bitmap key of the
     * same item.
     */
    private String getTextCacheKey() {
        if (this.cache == null) {
            Log.w(TAG, "cache is null");
        } else if (getBaseDrawable() != null) {
            return "textKey:" + this.hashCode();
        }
        return null;
    }

    /**
     * Key for the processed bitmap, distinct per instance through hashCode; null for the same
     * reasons as the text key.
     */
    private String getDrawableCacheKey() {
        if (this.cache == null) {
            Log.w(TAG, "cache is null");
        } else if (getBaseDrawable() != null) {
            return "drawbleKey:" + this.hashCode();
        }
        return null;
    }

    /**
     * Drops the processed bitmap so a later cache lookup cannot return it.
     */
    private void clearCache() {
        String key = getDrawableCacheKey();
        if (key == null) {
            Log.w(TAG, "localUri is null");
        } else {
            this.cache.remove(key);
        }
    }

    /**
     * Returns the id of a control within reach of a screen point, or -1. Reach is 40 px, less for
     * small items: bounds of 150x100 give min(40, 100/5) = 20. In textMode a hit on control 2 ends
     * the search with -1 even if another control is also in reach.
     */
    public final int hitTestControl(Matrix matrix, Point point) {
        PointF hit = this.toLocal(matrix, point);
        Map<Integer,Point> points = this.getControlPoints();
        float minDistance = Math.min(40, Math.min(bounds.width(), bounds.height()) / 5);

        for (Integer key : points.keySet()) {
            Point controlPoint = points.get(key);
            float distance = PointF.length(controlPoint.x - hit.x, controlPoint.y - hit.y);
            if (distance < minDistance) {
                /* scale control is not shown in text mode */
                if (textMode && key == 2) {
                    break;
                }
                return key;
            }
        }
        return -1;
    }

    /**
     * Loads the source image on first use and keeps it in cachedDrawable: a resource id wins over
     * a Uri, and a Uri is decoded at the patch or background quality preference. Returns null
     * without a context, without a source, or when decoding fails, and then tries again on the
     * next call. A loaded Uri image also sets width, height and the drawable's bounds to its
     * intrinsic size.
     */
    public final Drawable getBaseDrawable() {
        Drawable result = null;
        if (cachedDrawable != null) {
            result = cachedDrawable;
        } else if (this.context == null) {
            Log.e(TAG, "context is null");
        } else if (this.drawableResId != 0) {
            // mutate gives this item its own drawable state, so the color filter and alpha set
            // later don't reach other users of the same resource.
            cachedDrawable = this.context.getResources().getDrawable(this.drawableResId).mutate();
            result = cachedDrawable;
        } else if (this.uri != null) {
            if (!this.isBackground) {
                cachedDrawable = ImageFileUtils.createLimitedDrawable(this.context, this.uri,
                                                                      PreferenceActivity.getScaledPatchQuality(this.context));
            } else {
                cachedDrawable = ImageFileUtils.createLimitedDrawable(this.context, this.uri,
                                                                      PreferenceActivity.getPatchQuality(this.context));
            }
            if (cachedDrawable != null) {
                this.height = cachedDrawable.getIntrinsicHeight();
                this.width = cachedDrawable.getIntrinsicWidth();
                cachedDrawable.setBounds(0, 0, this.width, this.height);
                result = cachedDrawable;
            }
        }
        return result;
    }

    public final void setContrast(float contrast) {
        this.contrast = contrast;
        this.dirty = true;
    }

    /**
     * Outline paths were traced from the blurred bitmap, so a blur change discards them.
     */
    public final void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        this.dirty = true;
        this.pathCache = null;
    }

    /**
     * Recomputes bounds from native size, scale and aspect, centred on the origin, and limits
     * offset to the given size plus one item size on each side. Intrinsic 400x300 with scale 0.5
     * and aspect 1.2 gives bounds (-100,-90,100,90). Scale is clamped first so bounds never use an
     * out-of-range value.
     */
    public final void clampPosition(int maxX, int maxY) {
        this.scale = clampScale(this.scale);
        if (getBaseDrawable() == null) {
            Log.e(TAG, "drawable is null");
        } else {
            int w = (int) (getBaseDrawable().getIntrinsicWidth() * this.scale);
            int h = (int) (getBaseDrawable().getIntrinsicHeight() * this.scale * this.aspect);
            this.bounds = new Rect(-w / 2, -h / 2, w / 2, h / 2);
            this.offset.x = clamp(w, maxX, this.offset.x);
            this.offset.y = clamp(h, maxY, this.offset.y);
        }
    }

    /**
     * Attaches the runtime-only state: context, control sizes in pixels and the shared cache; a
     * null pool keeps the previous cache. Must run before drawing, including after unparcelling.
     */
    public final void init(Context context, LruCache<String, Drawable> pool) {
        this.context = context;
        this.controlRadius = BitmapUtils.dpToPx(context, 13);
        this.minControlSize = BitmapUtils.dpToPx(context, 60);

        if (pool != null) {
            this.cache = pool;
        }
    }

    /**
     * Draws each handle from getControlPoints as an icon of side 2*controlRadius centred on its
     * point; the points are in the frame of bounds, so the canvas must already be transformed into
     * it. Control 2 draws nothing in textMode and switches icon once aspect is no longer 1;
     * control 5 shows another icon while editing.
     */
    public final void drawControls(Canvas canvas) {
        Map<Integer,Point> points = this.getControlPoints();

        for (Map.Entry<Integer, Point> entry : points.entrySet()) {
            Point point = entry.getValue();
            Drawable drawable = null;
            switch (entry.getKey()) {
                case 1:
                    drawable = this.context.getResources().getDrawable(R.drawable.control_rotation);
                    break;
                case 2:
                    if (!textMode) {
                        if (this.aspect == 1) {
                            drawable = this.context.getResources().getDrawable(R.drawable.control_scale);
                        } else {
                            drawable = this.context.getResources().getDrawable(R.drawable.control_scale_normal);
                        }
                    }
                    break;
                case 3:
                    drawable = this.context.getResources().getDrawable(R.drawable.control_3d);
                    break;
                case 4:
                    drawable = this.context.getResources().getDrawable(R.drawable.control_option);
                    break;
                case 5:
                    if (editing) {
                        drawable = this.context.getResources().getDrawable(R.drawable.login_ok_up);
                    } else {
                        drawable = this.context.getResources().getDrawable(R.drawable.control_mesh2);
                    }
                    break;
                case 6:
                    drawable = this.context.getResources().getDrawable(R.drawable.cancel_upgra_sel);
                    break;
                case 7:
                    drawable = this.context.getResources().getDrawable(R.drawable.filter_star_xs);
                    break;
                default:
                    continue;
            }
            if (drawable != null) {
                drawable.setBounds(point.x - controlRadius, point.y - controlRadius, point.x + controlRadius, point.y + controlRadius);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Applies a drag of one control. The point is shifted by controlRadius, mapped into item
     * space, and compared with the control's resting position from getControlPoints. Controls not
     * currently placed are logged and ignored, and 5 is left to dragMesh.
     */
    public final void dragControlPoint(Matrix matrix, int control, Point point) {
        PointF dragPoint = this.toLocal(matrix, new Point(point.x + controlRadius, point.y + controlRadius));

        Map<Integer,Point> baseControlMap = this.getControlPoints();
        Point baseP = baseControlMap.get(control);
        if (baseP == null) {
            Log.e(TAG, "baseP is null at dragControlPoint.");
        } else {
            switch (control) {
                case 1:
                    // Rotation adds the change of angle between the resting handle and the drag
                    // point; atan of y/x covers only -90..90 degrees. Resting (100,-100) at -45
                    // and drag (100,0) at 0 add 45.
                    double rad1 = Math.atan(1.0 * baseP.y / baseP.x);
                    double rad2 = Math.atan(1.0 * dragPoint.y / dragPoint.x);
                    Log.d(TAG, "rad1: " + rad1 + " rad2: " + rad2);
                    int degree = (int) (((rad2 - rad1) * 180) / Math.PI);
                    Log.d(TAG, "deg: " + degree);
                    this.rotation = degree + this.rotation;
                    break;
                case 2:
                    if (getBaseDrawable() != null) {
                        // Scale follows the horizontal drag; the handle sits half a width from the
                        // centre, hence times 2.
                        this.scale = ((dragPoint.x) * 2) / getBaseDrawable().getIntrinsicWidth();
                        this.scale = clampScale(this.scale);
                        // Aspect is the vertical stretch the drag asks for at that scale, held to
                        // 0.25..4 and snapped to 1 within 0.1. Intrinsic 400x300 and drag
                        // (150,120) give scale 0.75 and aspect 1.067, which snaps to 1.
                        this.aspect = (dragPoint.y * 2) / getBaseDrawable().getIntrinsicHeight() / this.scale;
                        this.aspect = Math.max(0.25F, Math.min(4.0F, this.aspect));
                        if (Math.abs(this.aspect - 1) < 0.1) {
                            this.aspect = 1F;
                        }
                        // Scale is raised so the height also reaches the drag point: in that
                        // example max(0.75, 0.8) gives 0.8.
                        this.scale = Math.max(this.scale, ((dragPoint.y * 2) / getBaseDrawable().getIntrinsicHeight()) / this.aspect);
                        this.scale = clampScale(this.scale);
                        // Text size depends on scale, so the text image must be redrawn; bounds
                        // keep their old size until clampPosition runs.
                        this.textDirty = true;
                    }
                    break;
                case 3:
                    // Tilt is the drag offset from the centre handle; within 20 px it snaps back
                    // to none.
                    skew = new PointF(dragPoint.x - baseP.x, dragPoint.y - baseP.y);
                    if (skew.length() < 20) {
                        skew = new PointF(0, 0);
                    }
                    break;
                case 5:    /* special case for mesh */
                    break;
                default:
            }
        }
    }

    /**
     * Moves the mesh under a finger drag: both screen points go into bitmap pixels through toLocal
     * and mapToBitmap, a default grid over the native size is built if none exists, and
     * MeshWarper.moveVertices applies the displacement at the start point. The item is marked
     * dirty so the next render warps again.
     */
    public final void dragMesh(Matrix matrix, Point beforeDrag, Point afterDrag) {
        Log.d(TAG, "meshDrag: " + beforeDrag.x + ", " + beforeDrag.y);
        PointF before = mapToBitmap(this.toLocal(matrix, beforeDrag));
        PointF after = mapToBitmap(this.toLocal(matrix, afterDrag));
        PointF diff = new PointF(after.x - before.x, after.y - before.y);

        // 31 vertices per side, matching the 30 cells in transformMesh.
        MeshWarper warper = new MeshWarper(30 + 1);
        if (this.meshPoints == null) {
            this.meshPoints = warper.buildMesh(new Rect(0, 0, width, height));
        }
        warper.moveVertices(this.meshPoints, before, diff);
        this.dirty = true;
    }

    public final void setText(String str) {
        this.text = str;
        this.textDirty = true;
    }

    /**
     * Entering or leaving editing changes how buildDrawable renders (mesh scale, grid, filter), so
     * the bitmap is marked dirty; entering also creates a flat mesh so mesh drags have points to
     * move.
     */
    public final void setEditing(boolean edit) {
        if (this.editing != edit) {
            this.editing = edit;
            this.dirty = true;
            if (this.meshPoints == null && this.editing) {
                this.meshPoints = new MeshWarper(31).buildMesh(new Rect(0, 0, this.width, this.height));
            }
        }
    }

    /**
     * Returns the processed drawable with the item's alpha, or null without a base image. Alpha is
     * set on the drawable object itself, the base or the cached one, so it persists between calls.
     */
    public final Drawable getRenderedDrawable(boolean skipFilter) {
        Drawable drawable = this.buildDrawable(skipFilter);
        if (drawable == null) {
            return null;
        }
        if (this.alpha <= 255) {
            drawable.setAlpha(this.alpha);
        }
        return drawable;
    }

    /**
     * Restores appearance defaults and marks both images dirty. Placement (offset, bounds,
     * rotation, scale, aspect, skew, mesh), filterId, blendMode, font and text are left as they
     * are.
     */
    public final void reset() {
        this.brightness = 0F;
        this.contrast = 0F;
        this.flipped = false;
        this.saturation = 0x7f;    /* 0x7f means saturation 1.0. */
        this.alpha = 255;
        this.colorRotation = 0F;
        // Colour returns to the item's own default, not black.
        this.color = this.defaultColor;
        this.blurRadius = 0;
        this.edgeBlurRadius = 0;
        this.clearCache();
        this.dirty = true;
        this.textDirty = true;
        this.outlineWidth = 0;
        this.outlineColor = Color.YELLOW;
        this.glowRadius = 0;
        this.shadowColor = Color.BLACK;
        this.shadowRadius = 0;
    }

    public final void setColorRotation(float colorRotation) {
        this.colorRotation = colorRotation;
        this.dirty = true;
    }

    /**
     * Takes a slider hue (0..360), not an ARGB value.
     */
    public final void setColor(int color) {
        this.color = hueToColor(color);
        this.dirty = true;
        this.textDirty = true;
    }

    /**
     * Draws the processed image into bounds at the canvas's current transform, mirrored when
     * flipped outside editing. With a blend mode the image becomes a bitmap painted through a
     * PorterDuff mode with an optional black shadow; otherwise the drawable draws itself. Text is
     * drawn after the restore so it is never mirrored, and the drawable's bounds go back to native
     * size because the same object is cached and reused.
     */
    @SuppressLint("NewApi")
    public final void draw(Canvas canvas) {
        Drawable drawable = this.getRenderedDrawable(false);
        drawable.setBounds(this.bounds);

        int save = canvas.save(Canvas.MATRIX_SAVE_FLAG);
        if (this.flipped && !this.editing) {
            Matrix matrix = new Matrix();
            // Scaling x by -1 mirrors around x = 0, which clampPosition makes the centre of
            // bounds, so the item flips in place.
            matrix.preScale(-1F, 1F);
            canvas.concat(matrix);
        }

        PorterDuff.Mode mode = null;
        try {
            switch (this.blendMode) {
                case 1:
                    // ADD is only requested from Honeycomb on; below it mode stays null and the
                    // item draws normally.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        mode = PorterDuff.Mode.ADD;
                    break;
                case 2:
                    mode = PorterDuff.Mode.DARKEN;
                    break;
                case 3:
                    mode = PorterDuff.Mode.LIGHTEN;
                    break;
                case 4:
                    mode = PorterDuff.Mode.MULTIPLY;
                    break;
                case 5:
                    mode = PorterDuff.Mode.SCREEN;
                    break;
                default:
                    break;
            }
        } catch (NoSuchFieldError e) {
            // A platform without one of these enum constants gets a normal draw.
            e.printStackTrace();
            Log.w(TAG, "NoSuchFieldError." + e.toString());
        }
        if (mode != null) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            Paint paint = new Paint();
            if (this.shadowRadius > 0) {
                // The shadow uses shadowRadius for blur and both offsets, in black whatever
                // shadowColor holds.
                paint.setShadowLayer(this.shadowRadius, this.shadowRadius, this.shadowRadius,
                                     Color.BLACK);
            }
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(mode));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), this.bounds, paint);
        } else {
            drawable.setDither(true);
            drawable.setFilterBitmap(true);
            drawable.draw(canvas);
        }
        canvas.restoreToCount(save);
        if (this.textMode) {
            drawText(canvas);
        }
        drawable.setBounds(0, 0, this.width, this.height);
    }

    public final void setBrightness(float brightness) {
        this.dirty = true;
        this.brightness = brightness;
    }

    public final void setShadowColor(int color) {
        this.shadowColor = hueToColor(color);
        this.dirty = true;
        this.textDirty = true;
    }

    /**
     * Applies the 3D tilt with a Camera before draw: y rotation from skew.x and x rotation from
     * -skew.y, each halved, so skew (40,-20) gives 20 and 10 degrees. The rotation pivots at the
     * canvas origin, editing draws without tilt, and nothing is drawn without a base image.
     */
    public final void drawTilted(Canvas canvas) {
        if (this.getBaseDrawable() != null) {
            int save = canvas.save();
            if (skew != null && (skew.x != 0 || skew.y != 0) && !editing) {
                Camera camera = new Camera();
                camera.rotateY(skew.x / 2F);
                camera.rotateX(-skew.y / 2F);
                Matrix matrix = new Matrix();
                camera.getMatrix(matrix);
                canvas.concat(matrix);
            }
            this.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public final boolean isEditing() {
        return this.editing;
    }

    /**
     * Returns the rendered text as a drawable, from the cache while textDirty is false, else built
     * with getTextPaint and cached. Returns null for null or empty text and when building fails;
     * textDirty stays set after a failure so the next call tries again.
     */
    final Drawable getTextDrawable() {
        Drawable drawable = null;
        if (this.text != null && !this.text.isEmpty()) {
            if (!this.textDirty) {
                String textKey = getTextCacheKey();
                if (textKey == null) {
                    Log.w(TAG, "localUri is null");
                } else {
                    drawable = this.cache.get(textKey);
                }
                if (drawable != null) {
                    return drawable;
                }
            }
            Paint paint = this.getTextPaint();
            drawable = TextDrawableFactory.createTextDrawable(context, this.text, paint);    /* heavy operation. */
            if (drawable != null) {
                String textKey = getTextCacheKey();
                if (textKey == null) {
                    Log.w(TAG, "localUri is null");
                } else {
                    this.cache.put(textKey, drawable);
                }
                this.textDirty = false;
            } else {
                Log.e(TAG, "getTextDraable is null");
            }
        }
        return drawable;
    }

    /**
     * Only the text depends on scale here; bounds follow on the next clampPosition.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        this.textDirty = true;
    }

    public final void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        this.dirty = true;
        this.textDirty = true;
    }

    /**
     * Shows the label in a speech bubble above items not in textMode: about 50 px over the top
     * edge, kept inside the canvas clip horizontally, and at least 30 px plus the text height
     * below the clip top.
     */
    public final void drawTextBubble(Canvas canvas) {
        if (this.text == null || this.text.isEmpty() || this.textMode) {
            return;
        }

        int cx = (this.bounds.left + this.bounds.right) / 2;
        int cy = this.bounds.top - 50;

        if (this.text != null && !this.text.isEmpty()) {

            Drawable drawable = getTextDrawable();
            int tw = drawable.getIntrinsicWidth();
            int th = drawable.getIntrinsicHeight();
            Rect rect = new Rect(0, 0, tw, th);

            Rect clip = canvas.getClipBounds();
            // Keeps the text's half-width inside the clip on both sides.
            cx = Math.max(Math.min(cx, clip.right - tw / 2), clip.left + tw / 2);
            cy = Math.min(Math.max(cy, clip.top + 30 + th), clip.bottom);
            int left = cx - tw / 2;

            Paint paint = new Paint();
            paint.setColor(Color.argb(120, 180, 180, 180));
            rect.offset(left, cy - th);
            // 10 px padding around the text, with corners of radius 20.
            RectF rect2 = new RectF(rect.left - 10, rect.top - 10, rect.right + 10, rect.bottom + 10);

            canvas.drawRoundRect(rect2, 20, 20, paint);

            // A small tail starting at the path origin and pointing down, then moved to the
            // bubble's bottom centre.
            Path path = new Path();
            path.lineTo(-30, 0);
            path.lineTo(0, 30);
            path.lineTo(-5, 0);
            path.lineTo(0, 0);

            Matrix matrix = new Matrix();
            matrix.postTranslate(rect2.centerX(), rect2.bottom);
            path.transform(matrix);

            canvas.drawPath(path, paint);

            drawable.setBounds(cx - tw / 2, cy - th, cx + tw / 2, cy);
            drawable.draw(canvas);
        }
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same as a normal render with filters on.
     */
    public final Drawable getDefaultDrawable() {
        return this.getRenderedDrawable(false);
    }

    public final void setSaturation(int saturation) {
        this.dirty = true;
        this.saturation = saturation;
    }

    /**
     * Centres the text image on bounds, moved by half the difference of the rendered drawable's
     * padding; left padding 20 and right 10 move it 5 px right.
     */
    final void drawText(Canvas canvas) {
        if (this.text == null || this.text.isEmpty()) {
            return;
        }

        Rect pad = new Rect();
        this.getRenderedDrawable(false).getPadding(pad);
        int cx = this.bounds.centerX() + (pad.left - pad.right) / 2;
        int cy = this.bounds.centerY() + (pad.top - pad.bottom) / 2;
        Drawable drawable = this.getTextDrawable();
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
            drawable.draw(canvas);
        }
    }

    /**
     * Returns a slider hue, matching what setColor takes.
     */
    public final int getColor() {
        return colorToHue(this.color);
    }

    public final void setOutlineColor(int outlineColor) {
        outlineColor = hueToColor(outlineColor);
        this.dirty = true;
        this.outlineColor = outlineColor;
    }

    public final int getShadowColor() {
        return colorToHue(this.shadowColor);
    }

    public final void setOutlineWidth(int outlineWidth) {
        this.dirty = true;
        this.outlineWidth = outlineWidth;
    }

    public final int getOutlineColor() {
        return colorToHue(this.outlineColor);
    }

    public final void setFontIndex(int index) {
        this.fontIndex = index;
        this.textDirty = true;
    }

    public final String getText() {
        return this.text;
    }

    public final float getScale() {
        return this.scale;
    }

    public final int getFontIndex() {
        return this.fontIndex;
    }

    public final Typeface getTypeface() {
        return FontManager.getInstance(this.context)
               .getTypeface(this.fontIndex);
    }

    /**
     * Builds the paint for text images: 30 px in the bubble, and in textMode 40 px times scale
     * over baseScale held to 10..150, so scale 1.5 over baseScale 0.5 gives 120. With baseScale 0
     * and a positive scale the size caps at 150.
     */
    public final Paint getTextPaint() {
        Log.w(TAG, "getTextPaint. This is slow shouldn't be called frequently.");
        Paint paint = new Paint();
        paint.setColor(this.color);
        int textSize;
        if (!this.textMode) {
            textSize = 30;
        } else {
            textSize = Math.max(10, Math.min(150, (int) ((40.0F * this.scale) / this.baseScale)));
        }

        Typeface customFont = this.getTypeface();
        if (customFont != null) {
            paint.setTypeface(customFont);
        }
        paint.setTextSize(textSize);
        paint.setFakeBoldText(false);

        if (this.shadowRadius > 0) {
            // Shadow grows with text size: 30 px text and shadowRadius 6 give amount 2, blur
            // max(3, 4) = 4 and offsets of 3 px.
            float amount = this.shadowRadius / 3F;
            paint.setShadowLayer(Math.max(3F, (textSize * amount) / 15F),
                                 (textSize * amount) / 20F, (textSize * amount) / 20F, this.shadowColor);
        }
        return paint;
    }

    /**
     * Writes the persistent fields in the order the Parcel constructor reads them. Context, cache,
     * loaded drawables, dirty flags, editing state and traced outlines are not written, so a
     * restored item reloads its image and rebuilds its processed bitmap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        boolean[] booleanFlags = new boolean[] {
            this.flipped, this.textMode, this.isBackground
        };
        dest.writeBooleanArray(booleanFlags);

        dest.writeInt(this.drawableResId);
        dest.writeParcelable(this.uri, 0);
        dest.writeString(this.label);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.offset.x);
        dest.writeInt(this.offset.y);

        dest.writeString(this.text);
        dest.writeParcelable(this.bounds, 0);
        dest.writeInt(this.rotation);
        dest.writeInt(this.alpha);
        dest.writeInt(this.saturation);

        dest.writeFloat(this.scale);
        dest.writeFloat(this.baseScale);
        dest.writeFloat(this.aspect);
        dest.writeFloat(this.skew.x);
        dest.writeFloat(this.skew.y);
        dest.writeFloatArray(this.meshPoints);

        dest.writeFloat(this.brightness);
        dest.writeFloat(this.contrast);
        dest.writeFloat(this.colorRotation);

        dest.writeInt(this.color);
        dest.writeInt(this.defaultColor);

        dest.writeInt(this.blurRadius);
        dest.writeInt(this.edgeBlurRadius);

        dest.writeInt(this.layer);
        dest.writeInt(this.blendMode);
        dest.writeInt(this.filterId);

        dest.writeInt(this.shadowColor);
        dest.writeInt(this.shadowRadius);

        dest.writeInt(this.bubbleShadowColor);
        dest.writeInt(this.fontIndex);
        dest.writeInt(this.outlineWidth);
        dest.writeInt(this.outlineColor);
        dest.writeInt(this.glowRadius);
    }
}
