/*
 * Handles a report-reason pick. It closes the menu dialog if there is one and, for a non-null
 * unit, asks ShareHelper for a report dialog with the stored reason code.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;

final class ReportClickListener implements View.OnClickListener {
    private Dialog dialog;
    private PostThreadAdapter adapter;
    private ImageUnitStub unit;
    private int reason;

    ReportClickListener(PostThreadAdapter adapter, ImageUnitStub unit,
            Dialog dialog, int reason) {
        this.adapter = adapter;
        this.unit = unit;
        this.dialog = dialog;
        this.reason = reason;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (unit != null) {
            android.support.v7.app.AlertDialog reportDialog = ShareHelper
                    .createReportDialog(adapter.activity, unit, reason);
            // A null dialog means canAfford failed and ShareHelper has already shown the spend
            // dialog, so nothing more is shown here.
            if (reportDialog != null)
                reportDialog.show();
        }
    }
}
