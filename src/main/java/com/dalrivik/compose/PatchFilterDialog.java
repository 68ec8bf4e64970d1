/*
 * Filter dialog for one patch on the compose screen: FilterPreviewOption works on the patch's draw
 * info, and this subclass only adds the compose-view redraw.
 */
package com.dalrivik.compose;

import android.content.Context;

import com.dalrivik.R;

final class PatchFilterDialog extends FilterPreviewOption
{
    private ComposeActivity activity;


    PatchFilterDialog(ComposeActivity activity, Context context, PatchDrawInfo info)
    {
        super(context, info);

        // Assigned after super returns, so it is null for any callback the base constructor makes.
        this.activity = activity;
    }


    @Override
    public final void onClosed()
    {
        // The compose view is redrawn only when the dialog closes, not on each filter change.
        ComposeView composeView = (ComposeView) this.activity.findViewById(R.id.composeView);
        composeView.invalidate();
    }

}
