package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * MoreImageFilterClickListener 
 * 
 *
 */
final class MoreImageFilterClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private MoreDialogBase host;

    /**
     * Creates a new MoreImageFilterClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    MoreImageFilterClickListener(MoreDialogBase owner, AlertDialog dialog)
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
        // Closes the menu and calls onImageFilter. Unlike save and share, this button is never
        // disabled by showMoreDialog.
        dialog.dismiss();
        host.onImageFilter();
    }
}
