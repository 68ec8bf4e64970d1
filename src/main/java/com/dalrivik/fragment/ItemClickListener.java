package com.dalrivik.fragment;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private BasePatchFragment fragment;

    ItemClickListener(BasePatchFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until a patch set is attached.
        if (fragment.patchSet == null) {
            return;
        }
        // In selection mode a tap toggles the item. Otherwise the tap selects only that item and
        // opens it through onPatchesSelected.
        if (fragment.selectionMode) {
            fragment.patchSet.toggleSelection(position);
        } else {
            fragment.patchSet.selectOnly(position);
            fragment.onPatchesSelected(fragment.patchSet.getSelectedItems());
        }

        fragment.refreshAdapter(fragment.patchSet);
    }
}
