package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * MoreHelpClickListener 
 * 
 *
 */
final class MoreHelpClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private MoreDialogBase host;

    /**
     * Creates a new MoreHelpClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    MoreHelpClickListener(MoreDialogBase owner, AlertDialog dialog)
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
        // Closes the menu before onHelp runs. The help button is never disabled by showMoreDialog.
        dialog.dismiss();
        host.onHelp();
    }
}
