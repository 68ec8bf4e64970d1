package com.dalrivik.fragment;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    private PatchDialog patchDialog;

    DownloadClickListener(PatchDialog patchDialog) {
        this.patchDialog = patchDialog;
    }


    @Override
    public final void onClick(View v) {
        // onDownload dismisses the dialog itself, so one that can't be paid stays open behind the
        // spend confirm prompt.
        patchDialog.onDownload(patchDialog.dialog);
    }
}
