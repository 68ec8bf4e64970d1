package com.dalrivik.compose;

import android.view.View;

/**
 * Hides the layout when its delay has passed, unless it was pinned (isVisible false).
 */
final class HideRunnable implements Runnable
{
    private HidingLinearLayout layout;

    HideRunnable(HidingLinearLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void run()
    {
        if (layout.isVisible())
        {
            layout.setVisibility(View.GONE);
        }
    }
}
