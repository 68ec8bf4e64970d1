/*
 * Checks runtime permissions for an activity and asks for them when they are missing. Each check
 * logs an analytics event and returns true when the permission is already granted. Otherwise it
 * returns false after either showing a rationale dialog, whose dismissal triggers the request, or
 * requesting directly. The answer arrives later through the activity's permission result, with
 * code 99 for accounts or 98 for storage.
 */
package com.dalrivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalrivik.util.BitmapUtils;

public class StartupHelper {

    final Activity activity;
    private final AnalyticsTracker analytics;

    public StartupHelper(Activity activity, AnalyticsTracker analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    private boolean requestPermission(final String permission, final int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            analytics.sendEvent("permission", "storage", "granted", 0L);
            return true;
        }

        analytics.sendEvent("permission", "storage", "not_granted", 0L);

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.permission_rationale);
            builder.setIcon(android.R.drawable.stat_sys_warning);
            builder.setPositiveButton(R.string.ok, new RationaleClickListener(this));
            builder.setTitle(R.string.attention);
            AlertDialog dialog = builder.create();
            BitmapUtils.dimDialog(dialog);
            dialog.show();

            // Any dismissal, by the OK button or otherwise, leads to the permission request
            // through this listener.
            dialog.setOnDismissListener(new PermissionDismissListener(this, permission, requestCode));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }

        // False means the permission is not held yet; callers must wait for the permission result
        // callback.
        return false;
    }

    public final boolean hasAccountsPermission() {
        return requestPermission(android.Manifest.permission.GET_ACCOUNTS, 99);
    }

    public final boolean hasStoragePermission() {
        return requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 98);
    }

    private static final String TAG = StartupHelper.class.getSimpleName();
}
