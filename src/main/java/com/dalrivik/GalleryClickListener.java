/*
 * Handles the gallery choice in the profile image dialog. It closes that dialog, clears the
 * fragment's image loader cache, and starts the profile update flow with the gallery import
 * source.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.view.View;

import com.dalrivik.compose.ComposeActivity;

final class GalleryClickListener implements View.OnClickListener {
    private UserFragment owner;

    private AlertDialog alertDialog;

    GalleryClickListener(UserFragment userFragment, AlertDialog alertDialog) {
        this.owner = userFragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.alertDialog.dismiss();
        this.owner.dataLoader.clearCache();
        ComposeActivity.startProfileUpdate(owner.activity, "com.dalrivik.IMPORT_SOURCE_GALLERY");
    }
}
