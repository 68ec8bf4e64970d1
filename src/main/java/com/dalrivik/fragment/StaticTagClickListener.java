/*
 * Click handler for the read-only tag text in a PatchDialog; it passes the text the view shows at
 * click time to onTagChanged.
 */
package com.dalrivik.fragment;

import android.view.View;
import android.widget.TextView;

final class StaticTagClickListener implements View.OnClickListener {
    private PatchDialog dialog;
    private TextView tagView;

    StaticTagClickListener(PatchDialog dialog, TextView tagView) {
        this.dialog = dialog;
        this.tagView = tagView;
    }

    @Override
    public final void onClick(View view) {
        dialog.onTagChanged(tagView.getText().toString());
    }
}
