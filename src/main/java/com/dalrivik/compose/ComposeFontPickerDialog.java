/*
 * Connects FontPickerDialog to the compose screen: the base class works on the patch's
 * PatchDrawInfo, and this subclass supplies only the two reactions.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.content.DialogInterface;

import com.dalrivik.R;

final class ComposeFontPickerDialog extends FontPickerDialog
{
    private ComposeActivity activity;


    ComposeFontPickerDialog(ComposeActivity activity, Context context, PatchDrawInfo info)
    {
        super(context, info);

        // Assigned after super returns, so any callback made by the base constructor would see it
        // null.
        this.activity = activity;
    }


    @Override
    public final void onFontSelected()
    {
        // Each font pick redraws the compose view immediately. The positive button of the no-font
        // message goes to the store instead, through onPositiveClick.
        ComposeView composeView = (ComposeView) this.activity.findViewById(R.id.composeView);
        composeView.invalidate();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialogInterface)
    {
        this.activity.goToStore();
    }
}
