/*
 * An image view for the crayon screen that paints colored labels into a seed bitmap and recolors
 * its source with a mask. onTouchEvent routes input by touchMode (2 zoom, 3 pipette, 4 paint). In
 * paint mode it collects screen points, applyStroke maps them into image space and writes them
 * into seedBitmap, and a MaskGenerateTask is started unless one is already held in renderTask.
 * Pipette mode reads maskBitmap under the finger and passes the color to touchListener.
 * composeOutput recolors srcBitmap through ToneAdjuster once maskBitmap exists; resetBitmaps must
 * follow setting a new source.
 */
package com.dalrivik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.calvinix.imageFilter.ToneAdjuster;
import com.dalrivik.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrayonView extends PatchView {

    final static String TAG = CrayonView.class.getSimpleName();
    
    /**
     * Color used for painted strokes and for the stroke overlay; starts blue.
     */
    private int brushColor = Color.BLUE;
    /**
     * Receives pipette colors: onValueChanged on finger up, onValueReset while moving.
     */
    ValueListener touchListener = null;
    
    public CrayonView(Context context) {
        super(context);
        
        init();
    }
    
    /**
     * Delegates to the three-argument constructor with a zero default style.
     */
    public CrayonView(Context context, AttributeSet attrs) {
        
        this (context, attrs, 0);
        Log.w (TAG, "(" + context + "," + attrs + ")");
    }

    public CrayonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attrs must be non-null here; the text attribute is read without a namespace.
        attributeText = attrs.getAttributeValue(null, "text");
        
        init ();
        
        Log.w (TAG, "(" + context + "," + attrs + "," + defStyle + "),text:" + attributeText);
    }
    
    /**
     * Pipette handling: maps the touch to image coordinates and reads maskBitmap there. It returns
     * false, leaving the event unconsumed, when there is no mask or the point falls outside it, in
     * which case getPixel throws IllegalArgumentException. Down events return true without any
     * callback.
     */
    private boolean handleStroke (MotionEvent ev) {
        
        boolean result = true;
        
        if (maskBitmap == null) {
            result = false;
        }
        else {
            int actionCode = ev.getAction();
            
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            
            PointF pt = toImagePoint (new Point (x, y));
            int srcColor = Color.WHITE;
            
            try {
                srcColor = maskBitmap.getPixel((int)pt.x, (int)pt.y);
            }
            catch (IllegalArgumentException e) {
                result = false;
            }
            if (result) {
                if (actionCode == MotionEvent.ACTION_UP) {
                    if (touchListener != null) {
                        touchListener.onValueChanged(srcColor);
                    }
                }
                else if (actionCode == MotionEvent.ACTION_MOVE) {
                    if (touchListener != null) {
                        touchListener.onValueReset(srcColor);
                    }
                }
            }
        }
        
        return result;
    }

    public final int getBrushColor() {
        return brushColor;
    }

    public final void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }
    
    /**
     * Pre-seeds the whole seed bitmap from bmp on a grid spaced radius0 apart, where radius0 is
     * HITTEST_RADIUS mapped into image space. Each cell gets a black square of half-size
     * brushRadius with a dot of half-size dotRadius in its middle, colored from bmp at that spot.
     * For radius0 = 12 the squares have half-size 12 and the dots half-size 2 (12/5 = 2.4). bmp
     * must be at least as large as the seed bitmap.
     */
    public final void fillSeedFromBitmap (int color, Bitmap bmp) {
        
        if (seedBitmap == null) {
            Log.e(TAG, "Seed bitmap is null.");
        }
        else {
        	int w = seedBitmap.getWidth();
        	int h = seedBitmap.getHeight();
        	
        	float radius0 = screenToImageMatrix.mapRadius(HITTEST_RADIUS);
        	
            int brushRadius = Math.max(3, (int)radius0);
            int dotRadius = Math.max(2, (int)(radius0 / 5.0f));
            
        	Canvas canvas = new Canvas (seedBitmap);
        	Paint paint = new Paint ();

        	// The loops run past the edges by radius0 so border cells are covered; positions are
        	// clamped inside the bitmap afterwards.
        	for (int x = 0; x <= w + radius0; x = (int)(x + radius0)) {
        		for (int y = 0; y <= h + radius0; y = (int)(y + radius0)) {
        			
        			// Each grid point is jittered by up to plus or minus radius0/6, which is 2 for
        			// radius0 = 12.
        			int cx = (int)(x + (radius0 / 3.0f * Math.random() - radius0 / 6.0f));
        			int cy = (int)(y + (radius0 / 3.0f * Math.random() - radius0 / 6.0f));
        			            	                
        			cx = Math.min(w - 1, Math.max(0, cx));
        			cy = Math.min(h - 1, Math.max(0, cy));
        			
        			int srcColor = bmp.getPixel(cx, cy);
                    float[] hsv = new float[3];
                    Color.colorToHSV(srcColor, hsv);
                    // Value is lifted into the range 0.3 to 1 (0 becomes 0.3 and 1 stays 1), so
                    // seed colors are never dark.
                    hsv[2] = hsv[2] * 0.7f + 0.3f;
                    int dstColor = Color.HSVToColor(hsv);

                    // keep the seed color off pure black, which is used for the seed borders
                    if (dstColor == 0xff000000) {
                        dstColor = 0xff010101;
                    }

        			paint.setColor(0xff000000);
        	    	canvas.drawRect(new Rect (cx - brushRadius, cy - brushRadius, cx + brushRadius, cy + brushRadius), paint);
        			paint.setColor(dstColor);
        			canvas.drawRect(new Rect (cx - dotRadius, cy - dotRadius, cx + dotRadius, cy + dotRadius), paint);
        		}
        	}
        	
            // At most one mask task is kept in renderTask; a new one starts here only if that
            // field is empty.
            if (renderTask == null) {
                renderTask = new MaskGenerateTask (this, SystemClock.uptimeMillis())
                .execute(0l);
            }
            
            invalidate ();
        }
    }

    @Override
    protected final void drawOverlay (Canvas canvas, int sc) {
        
        // The overlay is drawn only in paint mode with more than 5 collected points.
        if (touchMode == 4 && points != null && points.size() > 5) {
    
            // restoreToCount drops the canvas state saved after sc, so the stroke is drawn in the
            // screen coordinates the touch points were recorded in.
            canvas.restoreToCount(sc);
            Paint paint = new Paint ();
            {
                paint.setStrokeWidth(6);
                paint.setColor(brushColor);
            }
            
            Drawable brush = getResources().getDrawable(R.drawable.btn_radio_off_pressed_holo_light);
            
            drawSmoothLine (points, canvas, paint);
            {
                Point pt = points.get(points.size() - 1);
                
                // The brush marker is centered on the last point with a radius of 30 dp.
                int radius = BitmapUtils.dpToPx(getContext(), 30);
                
                brush.setBounds(
                        pt.x - radius, pt.y - radius, 
                        pt.x + radius, pt.y + radius);
                
                brush.draw(canvas);
            }
        }
    }
    
    @Override
    final void setChangeListener (PatchListener listener) {
        changeListener = listener;           
    };
    
    /**
     * Writes one stroke into the seed bitmap in two passes. First, around every point,
     * clearNonMatching edits a pixel copy within a square of half-size brushRadius, given black
     * and the brush color. That copy is written back before any drawing, because drawing through
     * tmpCanvas first would be overwritten by setPixels. Then non-antialiased lines of width
     * eraserRadius join the points.
     */
    @Override
    protected final void applyStroke (List <Point> points, boolean isClosed, boolean isTap) {
        
        // For radius0 = 9 this gives brushRadius 9 and eraserRadius 3; small radii are floored at
        // 3 and 1.
        float radius0 = screenToImageMatrix.mapRadius(HITTEST_RADIUS);
        
        int brushRadius = Math.max(3, (int)radius0);        
        int eraserRadius = Math.max(1, (int)(radius0 / 3.0f));
        
        if (seedBitmap == null) {
            Log.e(TAG, "Seeding bitmaps are null.");
        }
        else {
        	int color = brushColor;
        	Iterator<Point> iter = points.iterator();
        	Canvas tmpCanvas = new Canvas (seedBitmap);

        	int [] srcPixArray = new int [seedBitmap.getWidth() * seedBitmap.getHeight()];
        	seedBitmap.getPixels(srcPixArray, 0, seedBitmap.getWidth(), 0, 0, seedBitmap.getWidth(), seedBitmap.getHeight());

        	while (iter.hasNext()) {
        		Point pt = iter.next();
        		PointF imgPt = toImagePoint (pt);
        		clearNonMatching (seedBitmap, srcPixArray, new Rect ((int)imgPt.x - brushRadius, (int)imgPt.y - brushRadius, (int)imgPt.x + brushRadius, (int)imgPt.y + brushRadius), 0xff000000, color);
        	}
        	seedBitmap.setPixels(srcPixArray, 0, seedBitmap.getWidth(), 0, 0, seedBitmap.getWidth(), seedBitmap.getHeight());

    		Paint paint = new Paint ();
    		// The seed colours are labels, so the lines get no blended edge colours.
    		paint.setAntiAlias(false);
    		paint.setColor(color);
    		paint.setStrokeWidth(eraserRadius);

            iter = points.iterator();
    		PointF prevPt = null;
    		// At most about 50 segments are drawn, since a point is joined only when i*50/size
    		// changes. With 200 points every fourth point is used; with 50 or fewer, every point
    		// is. Skipped points leave prevPt unchanged, so each segment starts at the last drawn
    		// point.
    		int quality = 50;
    		// The first point gets a square, so a one-point stroke still marks the seed even
    		// though its only line has zero length.
    		if (iter.hasNext()) {                	
    			prevPt = toImagePoint (iter.next());
    			tmpCanvas.drawRect(prevPt.x - eraserRadius, prevPt.y - eraserRadius, prevPt.x + eraserRadius, prevPt.y + eraserRadius, paint);
    		}
    		// Restarting the iterator makes the first segment begin and end at the first point.
    		iter = points.iterator();
    		int i = 0;
    		int size = points.size();
    		int prevQuality = 0;
    		while (iter.hasNext()) {
    			i++;
    			if (i * quality / size != prevQuality) {
    				PointF pt = toImagePoint (iter.next());
    				tmpCanvas.drawLine(prevPt.x, prevPt.y, pt.x, pt.y, paint);
    				prevQuality = i * quality / size;
    				prevPt = pt;
    			}
    			else {
    				iter.next();
    			}
    		}
        }
    }
    
    @Override
    final public void setShowSeedOverlay (boolean value) {
        showSeedOverlay = value;
        invalidate ();
    }

    @Override
    final public Bitmap getResultBitmap () {
        // Without a mask the source bitmap itself is returned, not a composed copy.
        return maskBitmap == null ? srcBitmap : composeOutput();
    }

    @Override
    final protected void init () {
        super.init ();
        // Paint mode (4) is the starting tool, set after the base init.
        touchMode = 4;
    };
    
    /**
     * Replaces the seed bitmap with a new one of source size filled with light gray 0xffc8c8c8. It
     * then recycles and drops any mask and marks the bitmaps dirty.
     */
    @Override
    final public void resetBitmaps () {
        if (srcBitmap != null) {
            seedBitmap = Bitmap.createBitmap (srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint ();
            paint.setColor(0xffc8c8c8);
            new Canvas (seedBitmap).drawPaint(paint);

            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = null;
            
            bitmapDirty = true;
            
            new Point (99999, 99999);
            new Point (0, 0);
            
            invalidate ();
        }
    }
    
    @Override
    final Bitmap getSeedBitmapScaled () { 
    	// Scaled to LOWRES by LOWRES without filtering, so neighboring label colors are not
    	// blended into new values.
    	return seedBitmap == null ? null : Bitmap.createScaledBitmap(seedBitmap, LOWRES, LOWRES, false);
    }
    
    @Override
    final public boolean isShowSeedOverlay () {
        return showSeedOverlay;
    }

    @Override
    final void notifyListener () {
        if (changeListener != null) {
            changeListener.onMaskReady();
        }        
    }
    
    @Override
    final boolean hasMask () {
        return maskBitmap != null;
    }

    @Override
    final void clampZoom() {
        // zoom is kept between 1 and 4, and the zoom center may move at most size*(1.5 - 1/zoom)/2
        // from the middle. For a 1000-pixel width that limit is 250 at zoom 1 and 625 at zoom 4.
        zoom = Math.max(1.0f, zoom);
        zoom = Math.min(4.0f, zoom);

        int marginX = (int)((double)srcWidth * (1.5 - 1.0f / zoom) / 2.0);
        zoomCenter.x = Math.min(marginX, Math.max(-marginX, zoomCenter.x));
        
        int marginY = (int)((double)srcHeight * (1.5 - 1.0f / zoom) / 2.0);
        zoomCenter.y = Math.min(marginY, Math.max(-marginY, zoomCenter.y));
    }
    
    @Override
    final Bitmap composeOutput () {

        // Returns null without a source. Otherwise it starts from an ARGB_8888 copy of the source,
        // or, when a mask exists, from ToneAdjuster's adjusted colors. The seed bitmap is drawn on
        // top when the overlay is on.
        Bitmap result;
        
        if (srcBitmap == null) {
            result = null;
        }
        else {
            Canvas canvas;
            if (maskBitmap == null) {
                Bitmap src = srcBitmap;    
                result = BitmapUtils.ensureArgb8888 (Bitmap.createBitmap(src));                
                canvas = new Canvas (result);
            }
            else {
                result = ToneAdjuster.adjustColors(srcBitmap, maskBitmap);
                canvas = new Canvas (result);
            }
            
            if (showSeedOverlay) {
                Paint p;
                
                if (seedBitmap!= null) {
                    p = new Paint ();                   
                    Bitmap bmp = seedBitmap; 
                    canvas.drawBitmap(bmp, 0, 0, p);
                }
                else {
                    Log.e(TAG, "fgSeedBitmap is null.");
                }
            }
        }        
        return result;
    };
    
    @Override
    public boolean onTouchEvent (MotionEvent ev) { 
    
        boolean result = true;
        
        // Unknown modes return false so the event is not consumed.
        switch (touchMode) {
        case 2: // zoom
            result = handleTouch (ev);
            break;
            
        case 3: // pipette
            result = handleStroke (ev);
            break;
            
        case 4: { // paint
            // Any paint-mode event sets touching, which the activity reads through isViewFlagSet.
            touching = true;

            int actionCode = ev.getAction();
            int historySize = ev.getHistorySize();
            
            long t = SystemClock.uptimeMillis();
            
            if (points == null) {
                points = new ArrayList <Point> ();
            }

            // Historical samples batched into this event are added first, so fast strokes keep
            // their in-between points.
            for (int i = 0; i < historySize; i++) {
                Point pt = new Point ((int)ev.getHistoricalX(i), (int)ev.getHistoricalY(i));
                points.add (pt);
            }
            
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            
            points.add (new Point (x, y));
            
            long time = ev.getEventTime();

            if (actionCode == MotionEvent.ACTION_UP) {

                // An up within 300 ms of the previous up is passed as a tap.
                if (time - lastTapTime < 300) {
                    applyStroke (points, true, true);
                }
                else {
                    applyStroke (points, true, false);
                }
                
                lastTapTime = time;
                // points is cleared only on up; move events keep growing the same list.
                points = null;
                
                if (renderTask == null) {
                    renderTask = new MaskGenerateTask (this, t)
                    .execute(0l);
                }
            }
            else if (actionCode == MotionEvent.ACTION_MOVE) {
                // While moving, the whole collected stroke is applied again once it has more than
                // 10 points. This happens only if the event is under 400 ms old (uptime now minus
                // event time), so stale events neither paint nor start a mask task.
                if (points.size() > 10) {
        
                    long duration = t - ev.getEventTime();
                    
                    if (duration < 400) {
                        applyStroke (points, true, false);
                        
                        if (renderTask == null) {
                            renderTask = new MaskGenerateTask (this, t)
                            .execute(0l);
                        }
                    }
                }
            }
            
            lastEventTime = time;
            
            invalidate();
            } break;
        default:
            result = false;
        }
        
        return result;
    }    
}
