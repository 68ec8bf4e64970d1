package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * MorePatchFilterClickListener 
 * 
 *
 */
final class MorePatchFilterClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private MoreDialogBase host;

    /**
     * Creates a new MorePatchFilterClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    MorePatchFilterClickListener(MoreDialogBase owner, AlertDialog dialog)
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
        // Closes the menu and calls onPatchFilter. This button is only enabled while info has an
        // active patch.
        dialog.dismiss();
        host.onPatchFilter();
    }
}
