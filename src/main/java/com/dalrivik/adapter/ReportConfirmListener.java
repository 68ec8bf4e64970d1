/*
 * Dialog button listener that keeps the activity, stub and reason it was made with; each confirm
 * calls SessionUtil.spendThumbs and then starts a fresh ReportSpamTask on those same values.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalrivik.SessionUtil;
import com.dalrivik.Stub.ImageUnitStub;

/**
 * This is the confirming button of the report dialog. It logs the action, then starts the report.
 */
final class ReportConfirmListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private ImageUnitStub stub;
    /**
     * Handed unchanged to the task's constructor.
     */
    private int reason;
    ReportConfirmListener(Activity activity, ImageUnitStub stub, int reason) {
        this.activity = activity;
        this.stub = stub;
        this.reason = reason;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // Runs on every confirm before the task exists, so it does not depend on how the report
        // turns out.
        SessionUtil.spendThumbs(activity, 2, 0);
        // The task reads the stub given to its constructor. The execute argument is not read by
        // doInBackground.
        new ReportSpamTask(activity, stub, reason).execute(stub);
    }
}
