/*
 * Handles a dialog's no button and only dismisses the dialog; its constructor argument is ignored.
 */
package com.dalrivik.adapter;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    DismissListener(SharePrivacyClickListener sharePrivacyClickListener) {
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
    }
}
