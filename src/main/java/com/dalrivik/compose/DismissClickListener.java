/*
 * Dialog button handler that only dismisses the dialog it was pressed in; the owner activity
 * passed in is not kept.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
    DismissClickListener(ComposeActivity owner) { }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) { dialogInterface.dismiss(); }
}
