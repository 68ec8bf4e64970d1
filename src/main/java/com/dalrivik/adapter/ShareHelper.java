/*
 * Static helpers for post actions: one builds the report confirmation, and the others start
 * ACTION_SEND intents for MMS, plain text and images. The report dialog is gated by
 * SessionUtil.canAfford with the values 2 and 0. When that check fails, the helper shows the spend
 * dialog itself and returns null. The text and image helpers go through a chooser. The MMS helper
 * starts its intent directly, and on failure it logs, sends an analytics event and shows a toast.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.SessionUtil;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;

public class ShareHelper {
    /**
     * Log tag taken from the class's simple name.
     */
    final static String TAG = ShareHelper.class.getSimpleName();

    /**
     * Returns null when the thumbs cannot pay for a report (action type 2), so callers must check
     * for null before showing.
     */
    public static android.support.v7.app.AlertDialog createReportDialog(Activity activity,
            ImageUnitStub unit, int reason) {
        android.support.v7.app.AlertDialog dialog = null;
        int releaseMajorVersion = 2;
        int releaseMinorVersion = 0;
        // The same two values go to canAfford, getActionCostMessage and showSpendConfirmDialog, so
        // all three refer to one action.
        boolean releaseIsSecondary = SessionUtil.canAfford(
                activity, releaseMajorVersion, releaseMinorVersion);
        if (releaseIsSecondary) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                    activity);
            Resources resources = activity.getResources();
            int resId = com.dalrivik.R.string.report_message;
            String message = resources.getString(resId);
            // The report text is followed on a new line by the version description, e.g. "<report
            // text>\n<cost of a report>".
            message += "\n" + SessionUtil.getActionCostMessage(activity,
                    releaseMajorVersion, releaseMinorVersion);
            // Only the positive button reports, through ReportConfirmListener; the negative button
            // has a null listener and just closes.
            builder.setTitle(com.dalrivik.R.string.report_title)
                    .setIcon(R.drawable.ic_dialog_alert_holo_light).setMessage(message).setCancelable(true)
                    .setPositiveButton(android.R.string.yes,
                            new ReportConfirmListener(activity, unit, reason))
                    .setNegativeButton(android.R.string.no, null);
            dialog = builder.create();
        } else {
            // The spend dialog is shown instead of reporting, and dialog stays null.
            SessionUtil.showSpendConfirmDialog(activity, releaseMajorVersion, releaseMinorVersion, null);
        }
        return dialog;
    }

    public static String getPlaceholder(Context context) {
        return null;
    }

    public static void shareMms(Activity activity, Uri fileUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The sms_body extra carries the message text, and EXTRA_STREAM carries the JPEG URI
            // the caller passes in.
            intent.putExtra("sms_body",
                    activity.getResources().getString(R.string.mms_body));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType("image/jpeg");
            // With no package set, the system picks the receiving app. If no app can take the
            // intent, startActivity throws ActivityNotFoundException, and the catch below turns it
            // into a log entry, an analytics event and a toast.
            intent.setPackage(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Can't start MMS activity");
            AnalyticsTracker
                    .create(activity)
                    .sendEvent("ui", "mmsRequest", "notSupport", Long.valueOf(0L));
            String msg = "MMS is not supported";
            Toast.makeText(activity, msg,
                    Toast.LENGTH_LONG).show();
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String title = "Created with AThumb Cut";
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        String chooserTitle = "Share using";
        // Unlike the other two share helpers, this one has no try block, so an exception from
        // startActivity reaches the caller.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void shareImage(Activity activity, Uri fileUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra("sms_body",
                    activity.getResources().getString(R.string.mms_body));
            String withString = activity.getResources().getString(R.string.created_with);
            // The same created-with string fills both the subject and the text.
            intent.putExtra(Intent.EXTRA_SUBJECT, withString);
            intent.putExtra(Intent.EXTRA_TEXT, withString);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType("image/jpeg");
            // A failure here is only printed and logged, with no toast or analytics event, unlike
            // shareMms.
            activity.startActivity(Intent.createChooser(intent,
                    activity.getResources().getString(R.string.share_using)));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Can't start Share Image activity");
        }
    }

}
