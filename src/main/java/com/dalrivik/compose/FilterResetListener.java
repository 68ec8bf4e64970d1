/*
 * Button listener that drives FilterOptionDialog through setFilter, updatePreview and close,
 * keeping only the owner reference.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class FilterResetListener implements DialogInterface.OnClickListener
{
    private FilterOptionDialog owner;

    FilterResetListener(FilterOptionDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Index 0 serves as the reset filter. The preview is refreshed before closing, then
        // onClosed runs.
        this.owner.setFilter(0);
        // Redrawn while the dialog is still open so the preview matches index 0.
        this.owner.updatePreview();
        this.owner.close();
    }

}
