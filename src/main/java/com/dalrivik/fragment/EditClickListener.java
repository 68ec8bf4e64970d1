/*
 * Edit button handler of a PatchDialog that runs the onEdit hook and then dismisses the dialog.
 */
package com.dalrivik.fragment;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    private PatchDialog dialog;

    EditClickListener(PatchDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.onEdit();
        dialog.dialog.dismiss();
    }
}
