/*
 * Handles the share menu entry and checks privacy first. A PRIVATE post gets a yes/no prompt,
 * whose yes path makes the post PROTECTED and then shares it through ConfirmShareListener. Any
 * other level shares at once through the adapter.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.shared.DBConstants;

final class SharePrivacyClickListener implements View.OnClickListener {
    private Dialog dialog;
    /**
     * adapter and unit are package-visible because ConfirmShareListener reads them through this
     * object.
     */
    final PostThreadAdapter adapter;

    ImageUnitStub unit;

    SharePrivacyClickListener(PostThreadAdapter postThreadAdapter,
            ImageUnitStub unit, Dialog dialog) {

        this.adapter = postThreadAdapter;
        this.unit = unit;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The menu dialog is dismissed before the check, so it closes in both branches; it must
        // not be null.
        this.dialog.dismiss();
        if (unit != null) {
            int privacyLevel = unit.getSecurityLevel();
            if (privacyLevel == DBConstants.PRIVATE) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(adapter.activity);
                builder
                        .setMessage(R.string.change_to_shared)
                        .setNegativeButton(R.string.no, new DismissListener(this))
                        .setPositiveButton(R.string.yes, new ConfirmShareListener(this))
                        .create().show();
            } else {
                adapter.shareImage(unit);
            }
        }
    }
}
