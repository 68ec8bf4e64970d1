/*
 * Reset button of DrawOptionDialog; it works through the owner's package fields and methods and
 * keeps no state besides the owner.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class DrawOptionResetListener implements DialogInterface.OnClickListener {

    private DrawOptionDialog owner;

    DrawOptionResetListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Order matters: reset the info, redraw the final preview, then close the dialog.
        owner.info.reset();
        // False gives the settled preview, as after a finished seek-bar drag.
        owner.updatePreview(false);
        owner.dismissDialog();
    }
}
