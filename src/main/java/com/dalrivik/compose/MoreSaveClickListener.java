package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * MoreSaveClickListener 
 * 
 *
 */
final class MoreSaveClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private MoreDialogBase host;

    /**
     * Creates a new MoreSaveClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    MoreSaveClickListener(MoreDialogBase owner, AlertDialog dialog)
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
        // Closes the menu first, then calls onSave. The save button is only enabled when a patch
        // or source image exists.
        dialog.dismiss();
        host.onSave();
    }
}
