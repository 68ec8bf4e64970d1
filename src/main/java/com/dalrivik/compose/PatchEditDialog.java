/*
 * Option dialog for one patch on the compose canvas that hooks its callbacks into the activity.
 * Option changes redraw the compose view, delete removes the active patch from the compose info,
 * and the store request opens the store.
 */
package com.dalrivik.compose;

import android.content.Context;

import com.dalrivik.R;

final class PatchEditDialog extends DrawOptionDialog
{

    private ComposeActivity activity;


    PatchEditDialog(ComposeActivity activity, Context context, PatchDrawInfo info)
    {
        super(context, info);
        this.activity = activity;

    }

    @Override
    public final void onOptionsChanged()
    {
        ComposeView composeView = (ComposeView) this.activity.findViewById(R.id.composeView);
        composeView.invalidate();
    }

    @Override
    public final void onDeleteRequested()
    {
        ComposeView composeView = (ComposeView)this.activity.findViewById(R.id.composeView);
        PatchComposeInfo composeInfo = composeView.composeInfo;

        // With no active patch, delete does nothing; activePatch is cleared after removal so it no
        // longer refers to a patch outside the list.
        if (composeInfo.activePatch != null)
        {
            composeInfo.patches.remove(composeInfo.activePatch);
            composeInfo.activePatch = null;
            composeInfo.notifyChanged();
        }
    }

    @Override
    public final void onStoreRequested()
    {
        // Reached from the positive button of the no-font message.
        this.activity.goToStore();
    }

}
