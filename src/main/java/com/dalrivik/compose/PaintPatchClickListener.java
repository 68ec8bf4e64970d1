/*
 * Handles the paint-patch button: it logs the click and resets a nonzero tool mode to 0. Only with
 * storage permission does it go on to open the camera import dialog.
 */
package com.dalrivik.compose;

import android.view.View;

import com.dalrivik.SessionUtil;

final class PaintPatchClickListener implements View.OnClickListener
{
    private ComposeActivity activity;

    PaintPatchClickListener(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.logEvent("click", "paintPatchButton");
        if (this.activity.toolMode != 0)
        {
            this.activity.setToolMode(0);
        }

        if (this.activity.permissionHelper.hasStoragePermission())
        {
            // When the session cannot afford the cost given as 3 and 0, a spend confirmation is
            // shown instead of the import dialog.
            if(!SessionUtil.canAfford(activity, 3, 0))
            {
                SessionUtil.showSpendConfirmDialog(activity, 3, 0, null);
            }
            else
            {
                this.activity.cameraSource.showImportDialog();
            }
        }
    }

}
