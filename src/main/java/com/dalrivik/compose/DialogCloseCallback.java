package com.dalrivik.compose;

import android.content.Context;
import android.content.DialogInterface;

import com.dalrivik.R;

final class DialogCloseCallback extends FontPickerDialog
{
    private ComposeActivity activity;


    DialogCloseCallback(ComposeActivity activity, Context context, PatchDrawInfo info)
    {
        super(context, info);

        this.activity = activity;
    }


    @Override
    public final void onFontSelected()
    {
        // Each font pick redraws the compose view immediately. Only the positive button reports an
        // edit through onPatchEdited.
        ComposeView composeView = (ComposeView) this.activity.findViewById(R.id.composeView);
        composeView.invalidate();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialogInterface)
    {
        this.activity.goToStore();
    }
}
