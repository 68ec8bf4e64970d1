package com.dalrivik.fragment;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    private PatchDialog patchDialog;

    DownloadClickListener(PatchDialog patchDialog) {
        this.patchDialog = patchDialog;
    }


    @Override
    public final void onClick(View v) {
        // The dialog is passed to onDownload before it is dismissed.
        patchDialog.onDownload(patchDialog.dialog);
        patchDialog.dialog.dismiss();
    }
}
