/*
 * Stores the spinner position as the blend mode and marks the info dirty, without refreshing the
 * preview; negative positions and an empty selection leave the mode unchanged.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.AdapterView;

final class ItemSpinnerListener implements AdapterView.OnItemSelectedListener {

    private DrawOptionDialog owner;

    ItemSpinnerListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position >= 0) {
            owner.info.blendMode = position;
            owner.info.dirty = true;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
