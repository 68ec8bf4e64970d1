/*
 * Makes the post's image the user's profile picture. It closes the menu dialog if there is one
 * and, for a non-null unit, starts a SetProfileTask with no parameters.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;

final class ProfileImageClickListener implements View.OnClickListener {
    private Dialog dialog;
    private PostThreadAdapter adapter;
    private ImageUnitStub unit;

    ProfileImageClickListener(PostThreadAdapter adapter,
            ImageUnitStub unit, Dialog dialog) {
        this.adapter = adapter;
        this.unit = unit;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.unit != null) {
            new SetProfileTask(adapter, adapter.activity, unit)
                    .execute(new Void[0]);
        }
    }
}
