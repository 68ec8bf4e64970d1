/*
 * Base for a patch filter picker dialog: subclasses supply the filter names, the current index and
 * how to apply an index, and this class builds the UI around them. The constructor inflates the
 * layout and fills a spinner and a horizontal thumbnail strip with the names. It wires Ok, Reset
 * and preview-tap handlers and draws a first preview, leaving the created dialog unshown. Spinner
 * picks apply the filter and redraw the preview; Ok or a preview tap closes the dialog through
 * close.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.devsmart.android.ui.HorizontalListView;
import com.dalrivik.R;

import java.util.List;

abstract class FilterOptionDialog
{
    private final static String logTag = FilterOptionDialog.class.getSimpleName();

    protected Context context;
    protected PatchDrawInfo info;
    View dialogView = null;
    AlertDialog dialog = null;

    public FilterOptionDialog(Context context, PatchDrawInfo info)
    {
        this.context = context;
        this.info = info;

        // Runs before any abstract method is used, so a subclass can prepare what getFilterNames
        // and getSelectedIndex read; the subclass's own field initializers have not run yet at
        // this point.
        onPreInit();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.compose_patch_filter_option_dialog, null);

        Spinner filterSpinner = (Spinner)dialogView.findViewById(R.id.filterSpinner);
        if(filterSpinner != null)
        {
            List<String> filterNameList = getFilterNames();
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_dropdown_item, filterNameList);

            filterSpinner.setAdapter(spinnerAdapter);
            // FilterSelectionListener ignores a position equal to getSelectedIndex, so this
            // starting selection does not apply the filter again.
            filterSpinner.setSelection(getSelectedIndex());

            filterSpinner.setOnItemSelectedListener(new FilterSelectionListener(this));
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
        alert.setView(dialogView);
        alert.setPositiveButton("Ok", new OkClickListener(this));
        alert.setNeutralButton("Reset", new FilterResetListener(this));



        dialog = alert.create();


        HorizontalListView filterList = (HorizontalListView)dialogView.findViewById(R.id.filterList);
        FilterListAdapter adapter = new FilterListAdapter(this);
        filterList.setAdapter(adapter);
        filterList.setLongClickable(true);
        filterList.setOnItemClickListener(new FilterItemClickListener(this, adapter));


        updatePreview();


        ImageView preview = (ImageView)dialogView.findViewById(R.id.imageView);
        preview.setOnClickListener(new PreviewClickListener(this));
    }

    abstract void setFilter(int idx);
    abstract List<String> getFilterNames();
    abstract int getSelectedIndex();
    protected void onPreInit()
    {

    }

    // draws the patch with the given filter, then restores the previous selection
    void renderItem(Canvas c, int idx)
    {
        int oldSelection = getSelectedIndex();
        setFilter(idx);
        this.info.draw(c);
        setFilter(oldSelection);
    }

    public void onClosed() {

    }

    final void close()
    {
        // Dismissing comes first, so onClosed runs after the dialog is gone.
        dialog.dismiss();
        onClosed();
    }

    /**
     * Draws the default drawable into a bitmap sized from the base drawable and shows it in the
     * preview. If either drawable or the preview view is missing, the preview is left as it was.
     */
    final void updatePreview()
    {
        Drawable defaultDrawable = null;
        Drawable baseDrawable = info.getBaseDrawable();
        if(baseDrawable != null)
        {
            int w = baseDrawable.getIntrinsicWidth();
            int h = baseDrawable.getIntrinsicHeight();

            // Each side is clamped to 200..600 pixels: a 1000x150 base gives 600x200, and an
            // intrinsic size of -1 becomes 200.
            w = Math.min(600, Math.max(200, w));
            h = Math.min(600, Math.max(200, h));

            defaultDrawable = info.getDefaultDrawable();
            if(defaultDrawable != null)
            {
                ImageView preview = (ImageView)dialogView.findViewById(R.id.imageView);
                if(preview != null)
                {
                    Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(newBitmap);
                    Matrix matrix = new Matrix();
                    // Drawing is centered on 0,0; for a 600x200 bitmap the bounds below become
                    // -300,-100 to 300,100.
                    matrix.setTranslate(w / 2, h / 2);
                    cv.concat(matrix);

                    // The save limits the mirror flip to the drawable; text is drawn after the
                    // restore, so it stays centered but unflipped.
                    int restoreCnt = cv.save();
                    if(this.info.flipped)
                    {
                        matrix = new Matrix();
                        matrix.preScale(-1, 1);
                        cv.concat(matrix);
                    }
                    defaultDrawable.setBounds(new Rect(-w/2, -h/2, w/2, h/2));
                    defaultDrawable.draw(cv);
                    cv.restoreToCount(restoreCnt);

                    if(this.info.textMode)
                    {
                        this.info.drawText(cv);
                    }


                    preview.setImageBitmap(newBitmap);
                }
            }

        }
    }


}
