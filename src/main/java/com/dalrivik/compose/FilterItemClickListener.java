/*
 * Handles taps on the horizontal filter strip by copying the tapped position into the dialog's
 * spinner and moving the strip adapter's highlighted cell to it.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dalrivik.R;

final class FilterItemClickListener implements AdapterView.OnItemClickListener
{
    private FilterListAdapter adapter;
    private FilterOptionDialog owner;

    FilterItemClickListener(FilterOptionDialog owner, FilterListAdapter adapter)
    {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // A tap on the filter already selected does nothing; otherwise the spinner's selection
        // listener takes care of applying the filter and redrawing the preview.
        if(position != this.owner.getSelectedIndex())
        {
            Spinner filterSpinner = (Spinner) this.owner.dialogView.findViewById(R.id.filterSpinner);
            filterSpinner.setSelection(position);
            this.adapter.selectedIndex = position;
            this.adapter.notifyDataSetChanged();
        }
    }



}
