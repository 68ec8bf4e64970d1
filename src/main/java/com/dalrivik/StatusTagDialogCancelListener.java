/*
 * Dialog button handler that only dismisses the status tag dialog.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class StatusTagDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
