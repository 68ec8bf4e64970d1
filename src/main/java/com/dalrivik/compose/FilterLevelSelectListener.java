/*
 * Spinner listener of BitmapDialog and the only shown place where its filter level changes; a
 * thumbnail tap also ends up here, since BitmapDialog.onItemClick only moves the spinner.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.AdapterView;

/**
 * FilterLevelSelectListener
 *
 *
 */
final class FilterLevelSelectListener implements AdapterView.OnItemSelectedListener
{
    /** The owner. */
    private BitmapDialog owner;

    /**
     * Instantiates a new FilterLevelSelectListener.
     * 
     * @param owner
     */
    FilterLevelSelectListener(BitmapDialog owner)
    {
        this.owner = owner;
    }

    /**
     * onItemSelected
     *
     * @param parent
     * @param view
     * @param index
     * @param id
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
            int index, long id)
    {
        // Negative indexes are ignored, and reselecting the current index does nothing, so
        // repeated callbacks for the same item cause no extra refresh.
        if (index >= 0 && index != owner.info.filterLevel)
        {
            // The index is stored before refresh so the refresh sees the new selection.
            owner.info.setFilterLevel(index);
            // Redraws the dialog's own preview, then the subclass's, which in ImageFilterDialog is
            // the whole compose view.
            owner.refresh();
        }
    }

    /**
     * onNothingSelected
     *
     * @param parent
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
