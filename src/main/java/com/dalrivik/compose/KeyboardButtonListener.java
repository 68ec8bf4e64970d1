/*
 * Click handler for the keyboard button: it dismisses the option dialog first and then runs the
 * dialog's keyboard action, so the dialog is gone before that action begins.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

final class KeyboardButtonListener implements View.OnClickListener {

    private ComposeOptionDialog option;
    private AlertDialog dialog;

    KeyboardButtonListener(ComposeOptionDialog option, AlertDialog dialog) {
        this.option = option;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.option.onKeyboardClick();
    }

}
