/*
 * Builds an options dialog for one patch's drawing settings, held in a PatchDrawInfo. The
 * constructor inflates the layout and keeps either the text controls or the image controls
 * visible, depending on info.textMode. It then seeds each control from info and attaches a
 * listener that is given this dialog. updatePreview renders the patch into a bitmap between 200
 * and 400 pixels per side and shows it in the image view, and updateFontName refreshes the font
 * button. dismissDialog closes the dialog and then calls the onOptionsChanged hook, which
 * subclasses may override.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dalrivik.R;
import com.dalrivik.util.FontManager;

public class DrawOptionDialog
{
    final static String TAG = DrawOptionDialog.class.getSimpleName();

    /** The dialog view. */
    View view = null;

    /** The dialog. */
    AlertDialog dialog = null;

    /**
     * These are the drawing settings every control is seeded from; its textMode flag decides which
     * group of controls stays visible.
     */
    PatchDrawInfo info;

    Context context;

    /**
     * Builds the whole dialog but never calls show(). Controls looked up by id are null-checked
     * one by one, so a layout without a given control simply skips it.
     */
    public DrawOptionDialog(Context context, PatchDrawInfo info)
    {
        super();

        this.context = context;
        this.info = info;

        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.compose_patch_draw_option_dialog, null);
        if (this.info.textMode)
        {
            // In text mode the blur, edge blur and shadow size controls are hidden. If a lookup
            // returns null, the exception is caught and the remaining hides in this block are
            // skipped.
            try
            {
                (view.findViewById(R.id.blurSeekText)).setVisibility(View.GONE);
                (view.findViewById(R.id.edgeBlurSeekText)).setVisibility(View.GONE);
                (view.findViewById(R.id.blurSeek)).setVisibility(View.GONE);
                (view.findViewById(R.id.edgeBlurSeek)).setVisibility(View.GONE);
                (view.findViewById(R.id.shadowSizeSeek)).setVisibility(View.GONE);
                (view.findViewById(R.id.shadowSizeText)).setVisibility(View.GONE);
            }
            catch (Exception e) { }
        }
        else
        {
            // Image mode hides the text color, text shadow and text shadow size controls instead,
            // under the same catch.
            try
            {
                (view.findViewById(R.id.textColorSeek)).setVisibility(View.GONE);
                (view.findViewById(R.id.textColorText)).setVisibility(View.GONE);
                (view.findViewById(R.id.textShadowSeek)).setVisibility(View.GONE);
                (view.findViewById(R.id.textShadowText)).setVisibility(View.GONE);
                (view.findViewById(R.id.textShadowSizeSeek)).setVisibility(View.GONE);
                (view.findViewById(R.id.textShadowSizeText)).setVisibility(View.GONE);
            }
            catch (Exception e) { }
        }
        
        // mirror
        CheckBox mirrorCheckBox = (CheckBox)view.findViewById(R.id.mirrorImage);

        if (mirrorCheckBox != null)
        {
            mirrorCheckBox.setChecked(this.info.flipped);
            mirrorCheckBox.setOnCheckedChangeListener(new FlagToggleListener(this));
        }

        // mode menu
        Spinner modeSpinner = (Spinner)view.findViewById(R.id.overlaySpinner);

        if (modeSpinner != null)
        {
            String[] options = this.context.getResources().getStringArray(R.array.overlayOption);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,
                    android.R.layout.simple_spinner_dropdown_item, options);

            modeSpinner.setAdapter(adapter);

            // blendMode is used directly as the position in the overlayOption array, so its values
            // must line up with that array's order.
            modeSpinner.setSelection(this.info.blendMode);
            modeSpinner.setOnItemSelectedListener(new ItemSpinnerListener(this));
        }
        
        // The font button's text and visibility are set from info before the other controls are
        // wired.
        updateFontName();

        // delete button
        Button deleteButton = (Button)view.findViewById(R.id.deleteButton);

        if (deleteButton != null)
        {
            deleteButton.setOnClickListener(new PatchDeleteClickListener(this));
        }

        // transparency level
        SeekBar transparencySeekBar = (SeekBar)view.findViewById(R.id.transparencySeek);

        if (transparencySeekBar != null)
        {
            transparencySeekBar.setMax(255);
            // The bar runs opposite to alpha: alpha 255 gives progress 0 and alpha 0 gives 255, so
            // moving right means more transparent.
            transparencySeekBar.setProgress(255 - this.info.alpha);
            transparencySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        }

        // saturation level
        SeekBar saturationSeekBar = (SeekBar)view.findViewById(R.id.saturationSeek);

        if (saturationSeekBar != null)
        {
            saturationSeekBar.setMax(255);
            saturationSeekBar.setProgress(this.info.saturation);
            saturationSeekBar.setOnSeekBarChangeListener(new CenterSeekListener(this));
        }

        // brightness
        SeekBar brightnessSeekBar = (SeekBar)view.findViewById(R.id.brightnessSeek);

        if (brightnessSeekBar != null)
        {
            brightnessSeekBar.setMax(255);
            // Maps brightness onto the bar with 127 as neutral: -1 gives 0, 0 gives 127, 0.5 gives
            // 190 (190.5 truncated) and 1 gives 254.
            brightnessSeekBar.setProgress(
                    (int)(127 + 127 * this.info.brightness));
            brightnessSeekBar.setOnSeekBarChangeListener(new CenteredFloatSeekListener(this));
        }

        // contrast
        SeekBar contrastSeekBar = (SeekBar)view.findViewById(R.id.contrastSeek);

        if (contrastSeekBar != null)
        {
            contrastSeekBar.setMax(255);
            // Uses the same centred mapping for contrast: 0 gives 127 and 1 gives 254.
            contrastSeekBar.setProgress(
                    (int)(127 + 127 * this.info.contrast));
            contrastSeekBar.setOnSeekBarChangeListener(new CenteredAmountSeekListener(this));
        }

        // color rotation
        SeekBar colorRotationSeekBar = (SeekBar)view.findViewById(R.id.colorRotationSeek);

        if (colorRotationSeekBar != null)
        {
            colorRotationSeekBar.setMax(360);
            // The int cast drops the fraction of colorRotation, so 45.7 shows as 45.
            colorRotationSeekBar.setProgress((int)this.info.colorRotation);
            colorRotationSeekBar.setOnSeekBarChangeListener(new RotationSeekListener(this));
        }

        // blur seek bar
        new BlurSeekBinding(this, R.id.blurSeek, 0, 10).bind();

        // edge blur seek bar
        new EdgeBlurSeekBinding(this, R.id.edgeBlurSeek, 0, 30).bind();

        // text color seek bar
        SeekBinding textColorBinding = new TextColorSeekBinding(this, R.id.textColorSeek, 0, 360);
        textColorBinding.lowLimit = 5;
        textColorBinding.setUpperBound(355).bind();

        // text shadow seek bar
        SeekBinding textShadowBinding = new TextShadowSeekBinding(this, R.id.textShadowSeek, 0, 360);
        textShadowBinding.lowLimit = 5;
        textShadowBinding.setUpperBound(355).bind();
        
        // text shadow size seek bar
        new TextShadowSizeSeekBinding(this, R.id.textShadowSizeSeek, 0, 10).bind();

        // shadow size seek bar
        new ShadowSizeSeekBinding(this, R.id.shadowSizeSeek, 0, 10).bind();
        
        // edge thickness
        SeekBar edgeThicknessSeek = (SeekBar)view.findViewById(R.id.edgeThicknessSeek);

        if (edgeThicknessSeek != null)
        {
            // Outline controls are hidden in text mode and shown otherwise, but they are still
            // seeded and wired in both modes.
            if(this.info.textMode)
            {
                edgeThicknessSeek.setVisibility(View.GONE);
                view.findViewById(R.id.edgeThicknessText).setVisibility(View.GONE);
            }
            else
            {
                edgeThicknessSeek.setVisibility(View.VISIBLE);
                view.findViewById(R.id.edgeThicknessText).setVisibility(View.VISIBLE);
            }
            edgeThicknessSeek.setMax(20);
            edgeThicknessSeek.setProgress(this.info.outlineWidth);
            edgeThicknessSeek.setOnSeekBarChangeListener(new OutlineWidthSeekListener(this));
        }

        // edge color
        SeekBar edgeColorSeek = (SeekBar)view.findViewById(R.id.edgeColorSeek);

        if (edgeColorSeek != null)
        {
            if(this.info.textMode)
            {
                edgeColorSeek.setVisibility(View.GONE);
                view.findViewById(R.id.edgeColorText).setVisibility(View.GONE);
            }
            else
            {
                edgeColorSeek.setVisibility(View.VISIBLE);
                view.findViewById(R.id.edgeColorText).setVisibility(View.VISIBLE);
            }

            // The outline color is stored as a bar position in 0..360, the same range as the text
            // hue bars.
            edgeColorSeek.setMax(360);
            edgeColorSeek.setProgress(this.info.getOutlineColor());
            edgeColorSeek.setOnSeekBarChangeListener(new ColorSeekListener(this));
        }

        // build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(view);
        // The OK and Reset listeners both get this dialog, so they act on the same info and view
        // as the controls.
        builder.setPositiveButton(android.R.string.ok, new ComposeDialogOkListener(this));
        builder.setNeutralButton(R.string.reset, new DrawOptionResetListener(this));

        // Only created here, not shown; the preview is drawn into the already inflated view right
        // after.
        dialog = builder.create();

        ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        updatePreview(false);

        imageView.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Redraws the preview from info and passes skipFilter through to getRenderedDrawable. Does
     * nothing if there is no base drawable or getRenderedDrawable returns null.
     */
    final void updatePreview(boolean skipFilter)
    {
        // The base drawable only decides the preview size; the image actually drawn comes from
        // getRenderedDrawable.
        Drawable baseDrawable = info.getBaseDrawable();

        if (baseDrawable != null)
        {
            // get the basic bitmap size
            int width = baseDrawable.getIntrinsicWidth();
            int height = baseDrawable.getIntrinsicHeight();

            // bound... not less than 200x200, not more than 400x400
            int bmpWidth=Math.max(200,width);
            // Each side is clamped to 200..400 on its own: a 150x600 drawable gives a 200x400
            // bitmap, and an intrinsic size of -1 (none) becomes 200.
            int bmpHeight=Math.max(200,height);

            bmpWidth=Math.min(400,bmpWidth);            
            bmpHeight=Math.min(400,bmpHeight);            

            Drawable drawable = info.getRenderedDrawable(skipFilter);

            if (drawable != null)
            {
                ImageView imageView = (ImageView)view.findViewById(R.id.imageView);

                if (imageView != null)
                {
                	// A new blank bitmap is made on every call, so nothing from an earlier preview
                	// carries over.
                	Bitmap bitmap=Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);

                    Matrix matrix=new Matrix();
                    // Moving the origin to the bitmap centre lets both the drawable bounds and the
                    // text be placed around (0,0).
                    matrix.setTranslate(bmpWidth/2, bmpHeight/2);
                    canvas.concat(matrix);

                    // Saved after the translate, so restoreToCount below undoes only the mirror
                    // and keeps the centre origin for the text.
                    int restoreCount = canvas.save();

                    if (info.flipped)
                    {
                        Matrix m = new Matrix();
                        // A negative x scale mirrors about the vertical centre line, because the
                        // origin is already at the centre.
                        m.preScale(-1, 1);
                        canvas.concat(m);
                    }

                    // The bounds span the whole bitmap centred on the origin, so the drawable is
                    // stretched to the bitmap size; for example, 200x400 runs from (-100,-200) to
                    // (100,200).
                    Rect destRect    = new Rect(-bmpWidth/2, -bmpHeight/2, bmpWidth/2, bmpHeight/2);
                    drawable.setBounds(destRect);

                    drawable.draw(canvas);
                    canvas.restoreToCount(restoreCount);

                    Paint paint = info.getTextPaint();
                    // Center alignment makes x=0 the middle of the text. y=0 is its baseline, so
                    // the text sits just above the bitmap centre.
                    paint.setTextAlign(Paint.Align.CENTER);

                    String text = info.getText();
                    if (text != null && !text.isEmpty())
                    {
                        // Only the first five characters are previewed: "Hello world" shows
                        // "Hello", and null or empty text shows the word Text.
                        if (text.length() > 5) text = text.substring(0, 5);
                    }
                    else
                    {
                        text = "Text";
                    }

                    canvas.drawText(text, 0, 0, paint);

                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    // Hook for subclasses; does nothing here
    public void onOptionsChanged()
    {
    }

    // Hook for subclasses; does nothing here
    public void onDeleteRequested()
    {
    }

    // Hook for subclasses; does nothing here
    public void onStoreRequested()
    {
    }

    final void updateFontName()
    {
        // font name
        Button textAction = (Button)view.findViewById(R.id.fontNameText);

        if (textAction != null)
        {
            // The font button is visible only in text mode, but it is filled in and wired in both
            // modes.
            if (!info.textMode)
            {
                textAction.setVisibility(View.GONE);
            }
            else
            {
                textAction.setVisibility(View.VISIBLE);
            }
            String [] fontNames=FontManager.getInstance(context).getFontNames();
            // A negative index becomes 0, and an index past the end also falls back to 0; for
            // example, index 5 with three fonts shows the first font.
            int fontIndex=Math.max(0,info.getFontIndex());
            if(fontIndex>=fontNames.length) fontIndex=0;            
            String fontName = fontNames[fontIndex];

            textAction.setText(fontName);
            textAction.setOnClickListener(new FontDialogOpenListener(this));
        }
    }

    /**
     * dismissDialog
     * 
     */
    final void dismissDialog()
    {
        // The dialog is closed first and the hook runs after dismiss() returns, so overriding code
        // sees the dialog already dismissed.
        dialog.dismiss();
        onOptionsChanged();
    }
}
