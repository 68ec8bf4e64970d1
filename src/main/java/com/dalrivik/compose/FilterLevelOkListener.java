/*
 * OK button of BitmapDialog. FilterLevelSelectListener already stores the filter level in the
 * owner's info on every change, so accepting has nothing left to save.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * FilterLevelOkListener 
 * 
 *
 */
final class FilterLevelOkListener implements DialogInterface.OnClickListener
{
    /** The owner. */
    private BitmapDialog owner;

    /**
     * Creates a new FilterLevelOkListener object.
     * 
     * @param owner the owner
     */
    FilterLevelOkListener(BitmapDialog owner)
    {
        // The same dialog whose spinner listener wrote the level.
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // OK only closes the dialog; the selected index in the owner's info is left as it was.
        owner.dismissDialog();
    }
}
