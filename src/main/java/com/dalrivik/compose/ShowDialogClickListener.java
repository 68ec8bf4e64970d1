/*
 * View click handler that asks the compose activity to show its basic patch options; the clicked
 * view itself is not used.
 */
package com.dalrivik.compose;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener
{
    private ComposeActivity activity;

    ShowDialogClickListener(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.showBasicPatchOptions();
    }
}
