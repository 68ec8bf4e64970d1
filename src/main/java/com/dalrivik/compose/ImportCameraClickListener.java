/*
 * Handles the camera button of the import dialog. It closes that dialog, clears the compose view
 * found in the host's activity, and then hands control to the host's onCamera callback.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

import com.dalrivik.R;

/**
 * ImportCameraClickListener 
 * 
 *
 */
final class ImportCameraClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private ImportSourceDialogBase host;

    /**
     * Creates a new ImportCameraClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    ImportCameraClickListener(ImportSourceDialogBase owner, AlertDialog dialog)
    {
        host = owner;
        this.dialog = dialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        
        // clear() runs before onCamera, so the host callback always follows a cleared compose
        // view.
        ComposeView composeView=(ComposeView)host.activity.findViewById(R.id.composeView);
        composeView.clear();
        
        host.onCamera();
    }
}
