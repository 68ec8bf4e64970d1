/*
 * Cancel button of selection mode: it clears the selection and leaves the mode, then onDataLoaded
 * redraws the grid and rebinds the controls, which hides the control bar. Outside selection mode
 * it does nothing.
 */
package com.dalrivik.fragment;

import android.view.View;

final class SelectCancelClickListener implements View.OnClickListener {
    private BasePatchFragment basePatchFragment;

    SelectCancelClickListener(BasePatchFragment basePatchFragment) {
        this.basePatchFragment = basePatchFragment;
    }

    @Override
    public final void onClick(View v) {
        if (basePatchFragment.selectionMode) {
            basePatchFragment.patchSet.clearSelection();
            basePatchFragment.selectionMode = false;
            basePatchFragment.onDataLoaded();
            basePatchFragment.bindControls();
        }
    }
}
