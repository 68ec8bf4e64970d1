/*
 * Final import source for the compose screen: every choice leaves the compose activity for
 * CrayonActivity, except onManager, which is left empty so that choice has no effect.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalrivik.CrayonActivity;

/**
 * Sends camera, search and gallery to CrayonActivity with the matching source action. A shared
 * image is saved and opened for editing.
 */
final class CrayonImportSource extends ComposeImportSource
{
    /**
     * Kept here as well because the superclass copy is private; the open actions use it, while
     * onImageResult uses the activity passed in.
     */
    private ComposeActivity composeActivity;

    CrayonImportSource(ComposeActivity activity, Activity dialogActivity)
    {
        super(activity, dialogActivity);
        this.composeActivity = activity;
    }

    @Override
    final void onCamera()
    {
        CrayonActivity.openContent(this.composeActivity, "com.dalrivik.IMPORT_SOURCE_CAMERA");
    }

    @Override
    final void onManager(Activity activity)
    {
    }

    @Override
    final void onImageResult(Activity activity, Bitmap source, String title)
    {
        CrayonActivity.saveAndEdit(activity, source, title);
    }

    @Override
    final void onSearch()
    {
        CrayonActivity.openContent(this.composeActivity, "com.dalrivik.IMPORT_SOURCE_SEARCH");
    }

    @Override
    final void onGallery()
    {
        CrayonActivity.openContent(this.composeActivity, "com.dalrivik.IMPORT_SOURCE_GALLERY");
    }
}
