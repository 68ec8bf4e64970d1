/*
 * Closes the owning filter dialog when its preview image is tapped, acting the same as the Ok
 * button.
 */
package com.dalrivik.compose;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener
{
    private FilterOptionDialog owner;

    PreviewClickListener(FilterOptionDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        this.owner.close();
    }
}
