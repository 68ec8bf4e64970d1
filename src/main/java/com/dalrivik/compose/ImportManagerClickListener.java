/*
 * Handles the manager button of the import dialog. It closes that dialog, clears the compose view
 * found in the host's activity, and then calls the host's onManager with that same activity.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

import com.dalrivik.R;

/**
 * ImportManagerClickListener 
 * 
 *
 */
final class ImportManagerClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private ImportSourceDialogBase host;

    /**
     * Creates a new ImportManagerClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    ImportManagerClickListener(ImportSourceDialogBase owner, AlertDialog dialog)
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
        
        // clear() runs before onManager, so the host callback always follows a cleared compose
        // view.
        ComposeView composeView=(ComposeView)host.activity.findViewById(R.id.composeView);
        composeView.clear();
        
        host.onManager(host.activity);
    }
}
