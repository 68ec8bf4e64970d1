/*
 * Filter chooser whose list rows preview each filter on a small thumbnail of the current drawing.
 * onPreInit renders the info's drawable once into a 100 by 100 bitmap, renderItem runs a filter
 * built from an id over that bitmap and paints the result, and setFilter stores the chosen id and
 * marks the info dirty. The list labels come from instantiating each registered filter class.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.calvinix.imageFilter.BaseFilter;

import java.util.ArrayList;
import java.util.List;
import com.dalrivik.util.AppUtils;

class FilterPreviewOption extends FilterOptionDialog {

    private static final String LOG_TAG = FilterPreviewOption.class.getSimpleName();

    /**
     * Set in onPreInit; renderItem relies on it, so onPreInit must run first.
     */
    private Bitmap thumbnail;

    public FilterPreviewOption(Context context, PatchDrawInfo info) {
        super(context, info);
    }

    @Override
    final void setFilter(int filterId) {
        this.info.filterId = filterId;
        this.info.dirty = true;
    }

    @Override
    final void renderItem(Canvas canvas, int filterId) {
        BaseFilter filter = AppUtils.createFilter(this.context, filterId);
        Bitmap filteredBitmap = filter.apply(Bitmap.createBitmap(this.thumbnail));
        // A filter that returns null leaves the row canvas untouched.
        if (filteredBitmap != null) {
            canvas.drawBitmap(filteredBitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    protected final void onPreInit() {
        Drawable drawable = this.info.getRenderedDrawable(true);
        drawable.setBounds(0, 0, 100, 100);
        this.thumbnail = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(this.thumbnail));
    }

    @Override
    final List<String> getFilterNames() {
        BaseFilter baseFilter;
        List<String> names = new ArrayList<>();
        // Each class is created through its no-argument constructor, so names follow the order
        // AppUtils.filterClasses() returns.
        for (Class filterClazz : AppUtils.filterClasses()) {
            try {
                baseFilter = (BaseFilter) filterClazz.newInstance();
            } catch (InstantiationException ie) {
                ie.printStackTrace();
                baseFilter = null;
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
                baseFilter = null;
            }
            names.add(baseFilter.getName());
        }
        return names;
    }

    @Override
    final int getSelectedIndex() {
        // The stored filter id doubles as the selected list position.
        return this.info.filterId;
    }
}
