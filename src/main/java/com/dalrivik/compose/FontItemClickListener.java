/*
 * Handles a tap on a font row by applying that position as the font index, redrawing the list and
 * closing the picker with its callback.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.AdapterView;

final class FontItemClickListener implements AdapterView.OnItemClickListener {

    private FontListAdapter adapter;

    private FontPickerDialog picker;

    FontItemClickListener(FontPickerDialog newPicker, FontListAdapter newAdapter) {
        this.picker = newPicker;
        this.adapter = newAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the font already in use does nothing, so the dialog stays open.
        if (position != this.picker.info.getFontIndex()) {
            this.adapter.picker.applyFontIndex(position);
            this.adapter.notifyDataSetChanged();
            this.picker.dismissAndNotify();
        }
    }
}
