package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * DialogResetListener 
 * 
 *
 */
final class DialogResetListener implements DialogInterface.OnClickListener
{
    /** The owner. */
    private BitmapDialog owner;

    /**
     * Creates a new DialogResetListener object.
     * 
     * @param owner the owner
     */
    DialogResetListener(BitmapDialog owner)
    {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Reset goes back to index 0 and refreshes before dismissing, so the owner already shows
        // the reset state.
        owner.info.setFilterLevel(0);
        owner.refresh();
        owner.dismissDialog();
    }
}
