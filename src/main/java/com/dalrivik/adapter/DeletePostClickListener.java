package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;

/**
 * Deletion itself waits for the "Yes" choice, which DeletePostConfirmListener handles.
 */
final class DeletePostClickListener implements View.OnClickListener {
    final PostThreadAdapter adapter;
    ImageUnitStub stub = null;
    private Dialog dialog;

    DeletePostClickListener(PostThreadAdapter adapter, ImageUnitStub stub, Dialog dialog) {
        this.adapter = adapter;
        this.stub = stub;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The calling dialog is dismissed first, and then a confirmation is requested. With a null
        // stub, the dismissal is all that happens.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.stub != null) {
            android.support.v7.app.y builder = new android.support.v7.app.y(this.adapter.activity);
            builder.a("Delete post?").c(R.drawable.ic_dialog_alert_holo_light).b(R.string.delete_post_dialog_message)
                    .a(true).a("Yes", new DeletePostConfirmListener(this)).b("No", null);
            builder.b().show();
        }
    }
}
