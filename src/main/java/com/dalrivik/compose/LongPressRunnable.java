/*
 * Both flags are read only when the posted task fires, so clearing longPressPending beforehand, as
 * tap and drag do, cancels it.
 */
package com.dalrivik.compose;

/**
 * Fires the view's long click when the finger stayed down without moving or a second finger.
 */
final class LongPressRunnable implements Runnable
{
    private ComposeView view;

    LongPressRunnable(ComposeView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        if (view.longPressPending && view.longClickEnabled)
        {
            // Cleared before performLongClick so the same press cannot fire twice.
            ComposeView.resetLongPressPending(view, false);
            view.performLongClick();
        }
    }
}
