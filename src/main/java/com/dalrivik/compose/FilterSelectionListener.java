/*
 * Applies a filter chosen in the dialog's spinner and redraws the preview. A negative position, or
 * one matching the current selection, is ignored, so repeated or starting selection events do no
 * work.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.AdapterView;

final class FilterSelectionListener implements AdapterView.OnItemSelectedListener
{
    private FilterOptionDialog owner;

    FilterSelectionListener(FilterOptionDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        if(position >= 0 && position != this.owner.getSelectedIndex())
        {
            this.owner.setFilter(position);
            this.owner.updatePreview();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView)
    {

    }

}
