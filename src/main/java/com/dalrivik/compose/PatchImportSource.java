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

final class PatchImportSource extends ComposeImportSource
{
    private ComposeActivity composeActivity;

    PatchImportSource(ComposeActivity activity, Activity dialogActivity)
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
        // Uses the same patch-closet return tag as PatchClosetImportSource; every handler here
        // matches that class.
        ManagerActivity.launch(activity, null, null, "returnPatchCloset");
    }

    @Override
    final void onImageResult(Activity activity, Bitmap source, String title)
    {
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
