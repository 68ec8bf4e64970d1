/*
 * Cancel button handler for the no-font message; it dismisses the picker and then fires its
 * font-selected callback.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class FontNeutralListener implements DialogInterface.OnClickListener {

    private FontPickerDialog picker;

    FontNeutralListener(FontPickerDialog origin) {
        this.picker = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        picker.dismissAndNotify();
    }

}
