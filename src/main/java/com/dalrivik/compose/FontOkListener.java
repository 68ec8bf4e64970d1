/*
 * OK button handler for the font list dialog: it dismisses the picker and then fires the
 * font-selected callback.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class FontOkListener implements DialogInterface.OnClickListener {

    private FontPickerDialog picker;

    FontOkListener(FontPickerDialog origin) {
        this.picker = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        picker.dismissAndNotify();
    }
}
