/*
 * Routes each import choice for a background image. Camera, gallery and image search go to the
 * compose activity's own launchers. The manager choice opens ManagerActivity with a return tag for
 * the background closet. An image result is left unhandled, since that override does nothing.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalrivik.ManagerActivity;

final class BackgroundImportSource extends ComposeImportSource
{
    private ComposeActivity composeActivity;

    BackgroundImportSource(ComposeActivity activity, Activity dialogActivity)
    {
        super(activity, dialogActivity);
        this.composeActivity = activity;
    }

    @Override
    final void onCamera()
    {
        this.composeActivity.launchCamera();
    }

    @Override
    final void onManager(Activity activity)
    {
        ManagerActivity.launch(activity, null, null, "returnBackgroundCloset");
    }

    @Override
    final void onImageResult(Activity activity, Bitmap source, String title)
    {

    }

    @Override
    final void onSearch()
    {
        this.composeActivity.launchImageSearch();
    }

    @Override
    final void onGallery()
    {
        this.composeActivity.launchGallery();
    }
}
