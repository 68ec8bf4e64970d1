/*
 * Hosts the crayon-drawing screen. Two static entry points start it: one saves a given bitmap as a
 * PNG in the cache and opens it with ACTION_EDIT, the other opens it with an import source and
 * ACTION_GET_CONTENT. initSnapView lays out the screen, wires the tool buttons, and turns the
 * active bitmap into a crayon-look source for the CrayonView: a blurred, filtered, low-contrast
 * color layer darkened by an inverted grayscale edge layer. The color picker and the view share
 * one brush color through applyBrushColor. updateButtons keeps tool selection, crop and clear
 * visibility and the quick-help tip in line with the view's touch mode and mask.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvinix.imageFilter.ImageFilterTool;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.ImageFileUtils;
import com.lanvitec.filter.effects.DetectEdgesFilter;
import com.lanvitec.filter.effects.GrayscaleFilter;
import com.lanvitec.filter.effects.InvertFilter;

import java.io.File;
import java.io.IOException;

public class CrayonActivity extends PatchActivity {
    
    final static private String TAG = CrayonActivity.class.getSimpleName();
    /**
     * Created in initSnapView and null until then, which is why applyBrushColor checks it.
     */
    ColorPickerView colorPicker = null;
    
    /**
     * Writes the bitmap as a PNG to the cache file CrayonActivityInput, then opens this activity
     * on that file's uri with ACTION_EDIT, passing tag as EXTRA_SUBJECT. A null bitmap, a failed
     * cache lookup or a failed save logs an error and starts nothing; only the cache lookup
     * failure also shows a toast.
     */
    static public void saveAndEdit (Activity activity, Bitmap bitmap, String tag) {
        
        File file = null;
        
        try {
            file = ImageFileUtils.getCacheFile(activity, "CrayonActivityInput");
        } catch (IOException e) {
            Toast.makeText(activity, "Check SD card.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }        
        
        boolean result = true;
        if (bitmap == null) {
            result = false;
        }
        if (file == null) {
            result = false;
        }
        if (result) {
            result = ImageFileUtils.saveAsPng(bitmap, file);
        }

        if (!result) {
            Log.e(TAG, "Error in saving file.");
            return;
        }
        
        Uri uri = Uri.fromFile(file);
        Intent it = new Intent(
                activity, CrayonActivity.class).setAction(Intent.ACTION_EDIT).setData(uri)
                .putExtra(Intent.EXTRA_SUBJECT, tag);
        activity.startActivity(it);        
    }
    
    /**
     * Opens this activity with ACTION_GET_CONTENT and no data uri. The tag is the import source
     * that onCreate reads to start the camera, gallery or search.
     */
    static public void openContent (Activity activity, String tag) {

        Intent it = new Intent(activity, CrayonActivity.class);
        it.setAction(Intent.ACTION_GET_CONTENT);
        it.putExtra("INTENT_EXTRA_IMPORT_SOURCE", tag);
        activity.startActivity(it);
    }
    
    // Runs the base class compose step, bypassing the cost check done in saveAndCompose.
    final void callSuperSaveAndCompose () {
        super.saveAndCompose();
    }

    /**
     * Static wrapper over callSuperSaveAndCompose, so a caller holding only the activity reaches
     * the base compose step without the spend dialog.
     */
    static void resetView (CrayonActivity activity) { activity.callSuperSaveAndCompose(); }

    /**
     * Static wrapper over applyBrushColor, so the view and the picker end up on the same color.
     */
    static void setBrushColor (CrayonActivity activity, int color) { activity.applyBrushColor(color); }
    
    // Applies the color to both the crayon view and the color picker.
    final void applyBrushColor (int color) {
        CrayonView pv = (CrayonView)findViewById(R.id.snapView1);
        if (pv != null) {
            pv.setBrushColor(color);
        }
        if (colorPicker != null) {
            colorPicker.setColor(color);
        }
    }
    
    /**
     * Replaces the layout and builds the screen around the new CrayonView. It loads activeUri when
     * no bitmap is loaded yet, converts activeBitmap into the crayon source, and adds the color
     * picker whether or not a bitmap exists.
     */
    @Override
    final void initSnapView () {

        setContentView(R.layout.crayon);        

        CrayonView pv = (CrayonView)findViewById(R.id.snapView1);
        if (pv != null) {
            
            // The layout was just replaced, so both readiness flags and the compose request start
            // cleared for the new view.
            isImageReady = isLayoutReady = false;
            isComposeRequested = false;
         
            pv.changeListener = new CrayonReadyListener (this);    
            pv.setOnTouchListener(new TouchUpListener(this));
            
            Button btn;
            btn = (Button)findViewById(R.id.clearButton);
            if (btn != null) {
                btn.setOnClickListener(new CrayonClearButtonListener(this));
            }
            btn = (Button)findViewById(R.id.cropButton);
            if (btn != null) {
                btn.setOnClickListener(new CrayonCropButtonListener(this));
            }
            btn = (Button)findViewById(R.id.dragButton);
            btn.setOnClickListener(new ToggleToolClickListener(this));
            btn = (Button)findViewById(R.id.brushButton);
            btn.setOnClickListener(new BrushButtonListener(this));
            btn = (Button)findViewById(R.id.pipetteButton);
            btn.setOnClickListener(new PipetteButtonListener(this));
            btn = (Button)findViewById(R.id.forwardButton);
            if (btn != null) {
                btn.setOnClickListener(new ForwardButtonListener (this));
            }

            // The config button is wired only in debuggable builds and removed from the layout
            // otherwise.
            boolean debuggable = SessionUtil.isDebuggable(this);
            btn = (Button)findViewById(R.id.configButton);
            if (btn != null) {
                if (debuggable) {
                    btn.setOnClickListener(new OptionsMenuListener (this));
                }
                else {
                    btn.setVisibility(View.GONE);
                }
            }    
            // The help button is hidden yet still gets a listener; the try block keeps a failed
            // lookup from stopping the rest of setup.
            try {
                btn = (Button)findViewById(R.id.helpButton);
                btn.setVisibility(View.GONE);
                btn.setOnClickListener(new HelpButtonListener(this));            
            } catch (Exception e) {
                e.printStackTrace();
            }
    
            updateButtons ();
            
            // A uri without a loaded bitmap is loaded here, so the conversion below has a bitmap
            // to work on.
            if (activeUri != null && activeBitmap == null) {
                setActiveUri (activeUri);
            }
         
            if (activeBitmap != null) {
                
                Bitmap src = activeBitmap;
              
                // A source that is not ARGB_8888 is only logged; processing goes on with it.
                if (!src.getConfig().equals(Bitmap.Config.ARGB_8888)) {
                    Log.e (TAG, "Incorrect bitmap format: " + src.getConfig().name());
                }
                
                // The color layer starts from a radius-2 blur of the source; the blurred copy is
                // recycled as soon as the filter tool has produced its output.
                Bitmap dst1 = com.calvinix.imageFilter.ImageUtils.blur(src, 2);

                // output2 receives both layers and at the end becomes the view's new source
                // bitmap.
                Bitmap output2 = Bitmap.createBitmap(dst1.getWidth(), dst1.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas (output2);

                {
                    ImageFilterTool fil = new ImageFilterTool ();
                    fil.init(this);
                    
                    Bitmap b2 = fil.apply(dst1);
                    dst1.recycle();
                    
                    // Brightness is raised by 0.2 and contrast lowered by 0.7, giving a lighter,
                    // flatter color layer.
                    ColorMatrix cm = new ColorMatrix ();
                    com.calvinix.imageFilter.ImageUtils.setBrightness(cm, 0.2f);
                    
                    ColorMatrix contrast = new ColorMatrix ();
                    com.calvinix.imageFilter.ImageUtils.setContrast(contrast, -0.7f);
                    
                    // preConcat makes the contrast matrix act on colors first, with brightness
                    // applied after it.
                    cm.preConcat(contrast);
                    ColorMatrixColorFilter cf = new ColorMatrixColorFilter (cm);
                    
                    Paint paint = new Paint ();
                    paint.setColorFilter(cf);
                    
                    c.drawBitmap (b2, 0, 0, paint);
                    
                    b2.recycle();
                }
                
                {
                    // The edge layer works on the unblurred source pixels. Edges are detected,
                    // then inverted so they come out dark on a light background, then turned gray.
                    DetectEdgesFilter edgeFilter = new DetectEdgesFilter ();

                    int width = src.getWidth();
                    int height = src.getHeight();

                    int[] pixels = new int[width * height];
                    src.getPixels(pixels, 0, width, 0, 0, width, height);
            
                    int[] pixels4 = edgeFilter.apply(pixels, width, height);
                    int[] pixels5 = new InvertFilter ().apply(pixels4, width, height);
                    int[] pixels6 = new GrayscaleFilter ().apply(pixels5, width, height);

                    Bitmap bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bmp2.setPixels(pixels6, 0, width, 0, 0, width, height);
                
                    // The edge layer gets a contrast setting of 1.0 at zero brightness before it
                    // is merged.
                    ColorMatrix cm2 = new ColorMatrix ();
                    com.calvinix.imageFilter.ImageUtils.setBrightness(cm2, 0);
                    
                    ColorMatrix contrast2 = new ColorMatrix ();
                    com.calvinix.imageFilter.ImageUtils.setContrast(contrast2, 1.0f);
                    
                    // postConcat runs contrast after the brightness matrix, the opposite order of
                    // the color layer.
                    cm2.postConcat(contrast2);
                    
                    ColorMatrixColorFilter cf2 = new ColorMatrixColorFilter (cm2);
                    Paint darken = new Paint ();
                    // DARKEN keeps, per channel, the darker of the edge pixel and the color layer.
                    // Light background areas leave the color layer as it is, and only the dark
                    // edge lines show through.
                    darken.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.DARKEN));
                    darken.setColorFilter(cf2);
                    
                    c.drawBitmap(bmp2, 0, 0, darken);
                    bmp2.recycle();
                }
                
                // resetBitmaps does nothing while srcBitmap is null, so it must follow
                // setSrcBitmap.
                pv.setSrcBitmap(output2);
                pv.resetBitmaps();
                
                new HelpDialog(this).show(false, 0);
            }
        
            // The picker is a full-width, 400-pixel-high child of colorPickerLayout, which is made
            // visible here.
            LinearLayout layout = (LinearLayout)findViewById (R.id.colorPickerLayout);
            layout.setVisibility(View.VISIBLE);
            colorPicker = new ColorPickerView (this);
            colorPicker.setListener(new ColorPickerCallback (this, layout));
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                    400);
            colorPicker.setLayoutParams(parm);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { 
                colorPicker.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
            }
            // Blue matches the CrayonView's initial brush color, so picker and view agree before
            // any choice is made.
            colorPicker.setColor(Color.BLUE);
            layout.addView(colorPicker);            
         
            // Colors picked by the view in pipette mode reach the activity through this listener.
            pv.touchListener = new ColorSelectionListener(this, pv);
        }
    }
    
    @Override
    final void updateQuickHelp () {
    
        // The tip is chosen from the view's touch mode; any mode other than 2, 3 or 4 leaves it
        // empty.
        int mode = ((CrayonView)findViewById (R.id.snapView1)).touchMode;
        
        TextView view = (TextView)findViewById (R.id.quickHelpText);
        
        String tip = "";
        Resources res = getResources();
        switch (mode) {
            default:
                break;
                
            case 2: // zoom
                tip += res.getString(R.string.touch_to_zoom);
                break;
                
            case 3: // pipette
                tip += res.getString(R.string.paint_help_pipette);
                break;

            case 4: // paint
                tip += res.getString(R.string.paint_help_paint);
                break;                
        }
        view.setText(tip);
    }
    
    /**
     * Syncs the toolbar to the view. Crop is shown only while there is no mask and clear only
     * while there is one, so exactly one of the two is visible.
     */
    @Override
    final void updateButtons () {	
    	
    	CrayonView vi = (CrayonView)findViewById(R.id.snapView1);
    	if (vi != null) {
	    	Button btn;
            btn = (Button)findViewById(R.id.cropButton);
        	if (vi.hasMask()) {
        		btn.setVisibility(View.GONE);
        	}
        	else {
        		btn.setVisibility(View.VISIBLE);
        	}
        	btn = (Button)findViewById(R.id.clearButton);
        	if (!vi.hasMask()) {
        		btn.setVisibility(View.GONE);
        	}
        	else {
        		btn.setVisibility(View.VISIBLE);
        	}
        	// Brush (4), drag (2) and pipette (3) are marked selected by mode, so at most one of
        	// them is selected.
        	int mode = vi.touchMode; 
        	btn = (Button)findViewById(R.id.brushButton);
        	btn.setSelected(mode == 4);
        	btn = (Button)findViewById(R.id.dragButton);
        	btn.setSelected(mode == 2);
        	btn = (Button)findViewById(R.id.pipetteButton);
        	btn.setSelected(mode == 3);
        	
        	// The palette button's background shows the current brush color. Its listener and the
        	// magic button's listener are set again on every call.
        	ImageButton palletButton = (ImageButton)findViewById(R.id.palletButton);
        	CrayonView crayonView = (CrayonView)findViewById(R.id.snapView1);
        	palletButton.setBackgroundColor(crayonView != null ? crayonView.getBrushColor() : 0);
        	palletButton.setOnClickListener(new ColorPickerToggleListener (this));
        	
        	btn = (Button)findViewById(R.id.magicButton);
        	btn.setOnClickListener(new MagicWarningClickListener (this, vi));
        	
        	// The quick-help tip is refreshed last, from the same touch mode.
        	updateQuickHelp ();
    	}
    }
    
    /**
     * Returns the view's result, which is the composed bitmap or, before any mask exists, the
     * view's source. Returns null if the view is not found.
     */
    @Override
    final Bitmap getOutputBitmap () {
        
        Bitmap dst;
        CrayonView pv = (CrayonView)findViewById(R.id.snapView1);
        if (pv == null) {
            Log.e(TAG, "Can't find patch view.");
            dst = null;
        }
        else {
            dst = pv.getResultBitmap();     
        }        
        
        return dst;
    };
    
    /**
     * Clears the touching flag that the view sets whenever paint-mode input arrives.
     */
    @Override
    final void resetViewFlag () {
        CrayonView pv = (CrayonView)findViewById(R.id.snapView1);
        if (pv == null) {
            Log.e(TAG, "Can't find patch view.");
        }
        else {
            pv.touching = false;
        }
    };
    
    /**
     * Reports that flag, which becomes true on any paint-mode touch event.
     */
    @Override
    final boolean isViewFlagSet () {
        CrayonView pv = (CrayonView)findViewById(R.id.snapView1);
        return pv.touching;
    };
    
    /**
     * Composing costs 3. If it cannot be afforded, the spend dialog is shown without a listener;
     * otherwise it is shown with a ResetClickListener for this activity.
     */
    @Override
    final void saveAndCompose () {
        
        int cost = 3;
        if (!SessionUtil.canAfford(this, cost, 0)) {
            SessionUtil.showSpendConfirmDialog(this, cost, 0, null);
        }
        else {
            SessionUtil.showSpendConfirmDialog(this, cost, 0, 
                    new ResetClickListener (this));
        }
    }
} // of class
