/*
 * Click handler for the basic button of the option dialog: it runs the dialog's basic action first
 * and only then dismisses the dialog.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

final class BasicButtonListener implements View.OnClickListener {

    private ComposeOptionDialog option;
    private AlertDialog dialog;

    BasicButtonListener(ComposeOptionDialog option, AlertDialog dialog) {
        this.option = option;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.option.onBasicClick();
        this.dialog.dismiss();
    }

}
