/*
 * Ok button handler for a filter option dialog; it closes the dialog through the owner's close,
 * which dismisses it and then calls onClosed.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
    private FilterOptionDialog owner;

    OkClickListener(FilterOptionDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        this.owner.close();
    }
}
