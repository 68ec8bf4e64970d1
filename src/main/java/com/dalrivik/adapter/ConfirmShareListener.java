/*
 * Handles the yes button of the make-shared prompt: it closes the prompt and starts a
 * PrivacyUpdateTask that sets the unit to PROTECTED with refresh on, so the adapter shares the
 * image after the update.
 */
package com.dalrivik.adapter;

import android.content.DialogInterface;

import com.dalrivik.shared.DBConstants;

final class ConfirmShareListener implements DialogInterface.OnClickListener {
    private SharePrivacyClickListener parent;

    ConfirmShareListener(SharePrivacyClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new PrivacyUpdateTask(parent.adapter, parent.adapter.activity,
                parent.unit, true).execute(new Integer[] { Integer.valueOf(DBConstants.PROTECTED) });
    }
}
