/*
 * Logs a click on the patch options button and opens a new PatchOptionsHandler over the activity's
 * compose info. The activity is passed as both of its first two arguments.
 */
package com.dalrivik.compose;

import android.view.View;

final class PatchOptionClickListener implements View.OnClickListener
{

    private ComposeActivity activity;

    PatchOptionClickListener(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.logEvent("click", "patchOptionButton");
        new PatchOptionsHandler(activity, activity, activity.composeInfo).show();
    }
}
