/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
