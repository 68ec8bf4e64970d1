package com.dalrivik.fragment;

import android.view.View;

final class SelectOkClickListener implements View.OnClickListener {
    private BasePatchFragment basePatchFragment;

    SelectOkClickListener(BasePatchFragment basePatchFragment) {
        this.basePatchFragment = basePatchFragment;
    }

    @Override
    public final void onClick(View v) {
        // Acts only in selection mode, and hands the whole current selection to onPatchesSelected
        // at once.
        if (basePatchFragment.selectionMode) {
            basePatchFragment.onPatchesSelected(basePatchFragment.patchSet.getSelectedItems());
        }
    }
}
