/*
 * Background task that reports a stub's image as spam with a reason code, and shows a long toast
 * if the report did not go through.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.SessionUtil;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.task.ProgressViewTask;

/**
 * Reports the given stub as spam to the server.
 */
final class ReportSpamTask extends ProgressViewTask {

    private ImageUnitStub stub;
    private int reason = 1;
    private String message;

    public ReportSpamTask(Activity context, ImageUnitStub stub, int reason) {
        super(context);
        this.stub = stub;
        this.reason = reason;
        message = null;
    }

    @Override
    protected final Object doInBackground(Object... v) {
        return reportSpam();
    }

    /**
     * Returns false without sending a request when the image key is null or empty, and false when
     * building or firing the request throws (logged under ShareHelper.TAG). Otherwise it returns
     * true.
     */
    private Boolean reportSpam() {

        Instacut2DBRequest r = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
        try {
            String imageKey = stub.getImageKey();

            if (imageKey == null || imageKey.isEmpty()) {
                return false;
            }
            r.reportSpam(null, imageKey, reason).fire();
        } catch (Exception ex) {
            Log.e(ShareHelper.TAG, ex.toString());
            return false;
        }


        return true;
    }

    @Override
    protected final void onPostExecute(Object v) {
        Boolean success = (Boolean)v;
        super.onPostExecute(success);
        if (!success) {
            Toast toast = Toast.makeText(activity, "Reporting spam failed.", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
