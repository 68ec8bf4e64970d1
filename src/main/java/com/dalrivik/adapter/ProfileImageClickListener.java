package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;

/**
 * Closes the host dialog and sets this post's image as the user's profile image.
 */
final class ProfileImageClickListener implements View.OnClickListener {
    private Dialog dialog;
    private PostThreadAdapter adapter;
    private ImageUnitStub unit;

    ProfileImageClickListener(PostThreadAdapter paramPostThreadAdapter,
            ImageUnitStub paramImageUnitStub, Dialog paramDialog) {
        this.adapter = paramPostThreadAdapter;
        this.unit = paramImageUnitStub;
        this.dialog = paramDialog;
    }

    @Override
    public final void onClick(View paramView) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Without a post nothing is sent, but the host dialog still closes.
        if (this.unit != null) {
            new SetProfileTask(adapter, adapter.activity, unit)
                    .execute(new Void[0]);
        }
    }
}
