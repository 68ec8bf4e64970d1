/*
 * Each click builds a fresh font picker over the owner's context and info and shows it; the picker
 * reaches back through owner.
 */
package com.dalrivik.compose;

import android.view.View;

final class FontDialogOpenListener implements View.OnClickListener {

    final DrawOptionDialog owner;

    FontDialogOpenListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onClick(View view) {
        (new PatchFontPickerDialog(this, owner.context, owner.info)).show();
    }
}
