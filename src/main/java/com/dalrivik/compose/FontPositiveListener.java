/*
 * OK button handler for the no-font message; it passes the dialog to the picker's onPositiveClick
 * and does not dismiss it itself.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class FontPositiveListener implements DialogInterface.OnClickListener {

    private FontPickerDialog picker;

    FontPositiveListener(FontPickerDialog origin) {
        this.picker = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        picker.onPositiveClick(dialogInterface);
    }
}
