/*
 * Click handler that closes the owning draw option dialog through its dismissDialog method,
 * whatever view was clicked.
 */
package com.dalrivik.compose;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private DrawOptionDialog owner;

    CloseClickListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onClick(View view) {
        owner.dismissDialog();
    }
}
