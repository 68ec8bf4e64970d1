package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * ImportEditPatchClickListener 
 * 
 *
 */
final class ImportEditPatchClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private ImportSourceDialogBase host;

    /**
     * Creates a new ImportEditPatchClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    ImportEditPatchClickListener(ImportSourceDialogBase owner, AlertDialog dialog)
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
        // Unlike the other import actions, this one does not clear the compose view, so the
        // current composition stays in place for onEditPatch.
        dialog.dismiss();
        
        host.onEditPatch(host.activity);
    }
}
