/*
 * Handles a tap on delete post. It first closes the dialog it was opened from, if any. When a post
 * stub is set, it asks for confirmation in an alert whose Yes button passes this listener to
 * DeletePostConfirmListener; No only closes the alert.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;

final class DeletePostClickListener implements View.OnClickListener {
    final PostThreadAdapter adapter;
    /**
     * DeletePostConfirmListener reads this stub when Yes is tapped; if it is null, no prompt is
     * shown.
     */
    ImageUnitStub stub = null;
    private Dialog dialog;

    DeletePostClickListener(PostThreadAdapter adapter, ImageUnitStub stub, Dialog dialog) {
        this.adapter = adapter;
        this.stub = stub;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.stub != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.adapter.activity);
            builder.setTitle("Delete post?").setIcon(R.drawable.ic_dialog_alert_holo_light).setMessage(R.string.delete_post_dialog_message)
                    .setCancelable(true).setPositiveButton("Yes", new DeletePostConfirmListener(this)).setNegativeButton("No", null);
            builder.create().show();
        }
    }
}
