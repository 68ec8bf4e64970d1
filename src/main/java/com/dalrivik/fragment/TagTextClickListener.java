/*
 * Turns on editing of the owner's tag field: show() leaves it unfocusable, so a tap enables focus,
 * focuses the field and opens the keyboard.
 */
package com.dalrivik.fragment;

import android.view.View;
import android.widget.EditText;
import com.dalrivik.util.AppUtils;

final class TagTextClickListener implements View.OnClickListener {
    TagTextClickListener(PatchDialog dialog) {
    }

    public final void onClick(View v) {
        // let the tag text take focus for editing
        ((EditText) v).setFocusable(true);
        v.requestFocusFromTouch();
        AppUtils.showKeyboard(v);
    }
}
