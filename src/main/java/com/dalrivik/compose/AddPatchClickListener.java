/*
 * Handles the add-patch button click: logs it, drops any nonzero tool mode back to 0, then opens
 * the patch import dialog.
 */
package com.dalrivik.compose;

import android.view.View;

final class AddPatchClickListener implements View.OnClickListener
{
    private ComposeActivity activity;

    AddPatchClickListener(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.logEvent("click", "addPatchButton");
        if (this.activity.toolMode != 0)
        {
            this.activity.setToolMode(0);
        }

        // Without storage permission nothing opens; the click is only logged and the mode reset.
        if (this.activity.permissionHelper.hasStoragePermission())
        {
            this.activity.patchSource.showImportDialog();
        }
    }
}
