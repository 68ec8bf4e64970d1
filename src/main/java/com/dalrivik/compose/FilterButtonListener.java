/*
 * Click handler for the filter button: it dismisses the option dialog before running the dialog's
 * filter action, the reverse of the basic button's order.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.view.View;

final class FilterButtonListener implements View.OnClickListener {

    private ComposeOptionDialog option;
    private AlertDialog dialog;

    FilterButtonListener(ComposeOptionDialog option, AlertDialog dialog) {
        this.option = option;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.option.onFilterClick();
    }

}
