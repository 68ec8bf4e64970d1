package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

/**
 * MoreShareClickListener 
 * 
 *
 */
final class MoreShareClickListener implements View.OnClickListener
{
    /** The dialog. */
    private AlertDialog dialog;
    private MoreDialogBase host;

    /**
     * Creates a new MoreShareClickListener object.
     * 
     * @param owner 
     * @param dialog 
     */
    MoreShareClickListener(MoreDialogBase owner, AlertDialog dialog)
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
        // Closes the menu first, then calls onShare. The share button is only enabled when a patch
        // or source image exists.
        dialog.dismiss();
        host.onShare();
    }
}
