/*
 * Click handler for the rationale dialog's positive button; it ignores its helper and does nothing
 * on click.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class RationaleClickListener implements DialogInterface.OnClickListener {
    RationaleClickListener(StartupHelper helper) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
