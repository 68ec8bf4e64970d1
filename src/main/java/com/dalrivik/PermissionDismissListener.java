/*
 * When the rationale dialog is dismissed, asks the system for the one stored permission with the
 * stored request code, using the helper's activity as the host.
 */
package com.dalrivik;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    private StartupHelper helper;
    private String permission;
    private int requestCode;

    PermissionDismissListener(StartupHelper helper, String permission, int requestCode) {
        this.helper = helper;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ActivityCompat.requestPermissions(helper.activity, new String[]{permission}, requestCode);
    }
}
