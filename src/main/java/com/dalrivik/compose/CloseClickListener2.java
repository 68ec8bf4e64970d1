package com.dalrivik.compose;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener
{
    private ComposeActivity activity;

    CloseClickListener2(ComposeActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View view)
    {
        // Closing behaviour lives entirely in closeCompose.
        this.activity.onSendClick();
    }

}
