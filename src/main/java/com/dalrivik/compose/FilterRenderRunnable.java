/*
 * One instance runs twice: first it builds the bitmap and posts itself to view.handler, then, on
 * that handler's thread, it stores the result, clears the static rendering flag and invalidates.
 */
package com.dalrivik.compose;

import android.graphics.Bitmap;

/**
 * Renders the filtered picture off the UI thread, then hands it to the view on the UI thread,
 * where onDraw shows it until the next invalidate().
 */
final class FilterRenderRunnable implements Runnable
{
    private ComposeView view;
    private boolean rendered = false;
    private Bitmap bitmap = null;

    FilterRenderRunnable(ComposeView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        if (!rendered)
        {
            bitmap = view.createFilteredBitmap();
            // Set before posting so the posted run takes the second branch.
            rendered = true;
            view.handler.post(this);
        }
        else
        {
            view.cachedBitmap = bitmap;
            ComposeView.rendering = false;
            view.invalidateView();
        }
    }
}
