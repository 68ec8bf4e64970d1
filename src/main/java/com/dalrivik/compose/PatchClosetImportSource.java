/*
 * Routes each import choice for a patch. Camera, search and gallery start PatchActivity's import
 * with a source action string. The manager choice opens ManagerActivity with the patch-closet
 * return tag. A returned image goes to PatchActivity for editing, along with its title.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalrivik.ManagerActivity;
import com.dalrivik.PatchActivity;

final class PatchClosetImportSource extends ComposeImportSource
{
    private ComposeActivity composeActivity;

    PatchClosetImportSource(ComposeActivity activity, Activity dialogActivity)
    {
        super(activity, dialogActivity);
        this.composeActivity = activity;
    }

    @Override
    final void onCamera()
    {
        PatchActivity.startImport(this.composeActivity, "com.dalrivik.IMPORT_SOURCE_CAMERA");
    }

    @Override
    final void onManager(Activity activity)
    {
        ManagerActivity.launch(activity, null, null, "returnPatchCloset");
    }

    @Override
    final void onImageResult(Activity activity, Bitmap source, String title)
    {
        // Unlike the other choices, this one starts from the passed activity rather than the
        // compose activity.
        PatchActivity.startEditingBitmap(activity, source, title);
    }

    @Override
    final void onSearch()
    {
        PatchActivity.startImport(this.composeActivity, "com.dalrivik.IMPORT_SOURCE_SEARCH");
    }

    @Override
    final void onGallery()
    {
        PatchActivity.startImport(this.composeActivity, "com.dalrivik.IMPORT_SOURCE_GALLERY");

    }
}
