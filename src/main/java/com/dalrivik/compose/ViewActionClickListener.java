package com.dalrivik.compose;

import android.view.View;

/**
 * ViewActionClickListener 
 * 
 *
 */
final class ViewActionClickListener implements View.OnClickListener
{
    /** The owner. */
    private BitmapDialog owner;

    /**
     * Creates a new ViewActionClickListener object.
     * 
     * @param owner the owner
     */
    ViewActionClickListener(BitmapDialog owner)
    {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        // Any click on the attached view closes the owner's dialog; which view was clicked is
        // ignored.
        owner.dismissDialog();
    }
}
