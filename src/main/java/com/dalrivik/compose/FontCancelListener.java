/*
 * Cancel button handler for the font list dialog; like OK, it dismisses the picker and then fires
 * its font-selected callback.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class FontCancelListener implements DialogInterface.OnClickListener {

    private FontPickerDialog picker;

    FontCancelListener(FontPickerDialog origin) {
        this.picker = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        picker.dismissAndNotify();
    }

}
