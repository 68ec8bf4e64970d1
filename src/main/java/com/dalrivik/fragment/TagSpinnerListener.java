/*
 * Reports an admin's change of a patch's admin tag from the PatchDialog spinner. A pick equal to
 * the item's current tag, or position 0 when it has none, returns without dismissing, which
 * absorbs the spinner's selection report when it first lays out. Any other pick calls
 * onTagSelected and dismisses the dialog, even if that call throws.
 */
package com.dalrivik.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dalrivik.R;
import com.dalrivik.closet.ClosetItem;

final class TagSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

    private PatchDialog dialog;
    private ClosetItem item;

    TagSpinnerListener(PatchDialog dialog, ClosetItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (pos < 0) {
            return;
        }
        try {
            String[] tagArray = dialog.context.getResources().getStringArray(R.array.adminPatchTags);
            if (tagArray[pos].equals(this.item.adminTag) || (pos == 0 && this.item.adminTag == null)) {
                // admin tag doesn't change.
                return;
            }
            dialog.onTagSelected(tagArray[pos]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dialog.dismiss();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

}
