/*
 * A long press toggles the fragment's selection mode and clears any selection either way. When
 * entering the mode it selects the pressed item, then shows or hides the control bar and redraws
 * the grid.
 */
package com.dalrivik.fragment;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private BasePatchFragment basePatchFragment;

    ItemLongClickListener(BasePatchFragment basePatchFragment) {
        this.basePatchFragment = basePatchFragment;
    }

    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (basePatchFragment.patchSet == null) {
            return false;
        }
        basePatchFragment.selectionMode = !basePatchFragment.selectionMode;
        basePatchFragment.patchSet.clearSelection();
        if (basePatchFragment.selectionMode) {
            basePatchFragment.patchSet.toggleSelection(position);
        }
        basePatchFragment.bindControls();
        basePatchFragment.refreshAdapter(basePatchFragment.patchSet);
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        return true;
    }
}
