/*
 * Opens the profile image options dialog with camera, gallery and delete buttons. Each button's
 * listener gets the same AlertDialog, so it can dismiss the dialog before it acts.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalrivik.util.BitmapUtils;

final class ProfileImageClickListener implements View.OnClickListener {
    private UserFragment owner;

    ProfileImageClickListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View v) {
        LayoutInflater inflater = owner.getLayoutInflater(null);

        View inflated = inflater.inflate(R.layout.user_profile_image_change_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setView(inflated);

        // The dialog is created before the buttons are wired because each listener needs a
        // reference to it.
        AlertDialog alertDialog = builder.create();

        Button cameraButton = (Button) inflated.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(new CameraClickListener(owner, alertDialog));

        Button galleryButton = (Button) inflated.findViewById(R.id.galleryButton);
        galleryButton.setOnClickListener(new GalleryClickListener(owner, alertDialog));

        Button deleteButton = (Button) inflated.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new DeleteImageClickListener(owner, alertDialog));

        // Without a profile image key there is nothing to delete, so the whole delete row is
        // hidden. Both a null and an empty key count as no image.
        if (owner.targetUser.getProfileEncImageKey() == null || owner.targetUser.getProfileEncImageKey().isEmpty()) {
            inflated.findViewById(R.id.deleteLayout).setVisibility(View.GONE);
        }


        BitmapUtils.dimDialog(alertDialog);

        alertDialog.show();
    }
}
