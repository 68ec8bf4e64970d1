/*
 * Click listener for the send control; it holds only the compose activity and adds no checks of
 * its own.
 */
package com.dalrivik.compose;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{
    private ComposeActivity activity;

    SendClickListener(ComposeActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View view)
    {
        // Sending lives entirely in the activity's onSendClick.
        this.activity.onSendClick();
    }

}
