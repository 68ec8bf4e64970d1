/*
 * A BitmapDialog for filtering the compose image. Its preview refresh invalidates the activity's
 * compose view, so changes show on the main canvas.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrivik.R;

final class ImageFilterDialog extends BitmapDialog
{
    private ComposeActivity activity;

    ImageFilterDialog(ComposeActivity activity, Context context, PatchComposeInfo composeInfo, Bitmap imageBitmap)
    {
        super(context, composeInfo, imageBitmap);
        this.activity = activity;
    }

    @Override
    public final void invalidatePreview()
    {
        ComposeView composeView = (ComposeView)this.activity.findViewById(R.id.composeView);
        composeView.invalidate();
    }
}
