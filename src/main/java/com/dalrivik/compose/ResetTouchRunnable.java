/*
 * Posted idle task. The touching flag is cleared before invalidate, so the next draw already sees
 * the idle state; the layer list hides only if a controller is set.
 */
package com.dalrivik.compose;

/**
 * Runs when the touch has been idle: the outline and controls go away and the layer list hides.
 */
final class ResetTouchRunnable implements Runnable
{
    private ComposeView view;

    ResetTouchRunnable(ComposeView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        ComposeView.resetTouching(view, false);
        if (view.layerListController != null)
        {
            view.layerListController.hideLayerList();
        }
        view.invalidate();
    }
}
