package com.dalrivik.compose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dalrivik.closet.PatchDao;
import com.dalrivik.util.BitmapUtils;

/**
 * Import source dialog handler that can re-edit the active patch of the compose activity.
 */
abstract class ComposeImportSource extends ImportSourceDialogBase {
  private ComposeActivity activity5;
  
  ComposeImportSource(ComposeActivity activity, Activity dialogActivity) {
    super(dialogActivity);
    activity5 = activity;
  }
  
  /** {@inheritDoc} */
  @Override
  final void onEditPatch(Activity dialogActivity) {
    Drawable imageToEdit = activity5.composeInfo.activePatch.getBaseDrawable();
    PatchDao patchDao = new PatchDao(activity5);
    patchDao.open();
    String inputQuery = patchDao.getOriginalQuery(activity5.composeInfo.getSourceUri());
    patchDao.close();
    // A missing base drawable skips editing silently, after the query has already run.
    if (imageToEdit != null) {
      activity5.setToolMode(0);
      // Scales to the longer side, so a 300x200 drawable gives 300.
      int imgSize = Math.max(imageToEdit.getIntrinsicHeight(), imageToEdit.getIntrinsicWidth());
      Bitmap b = BitmapUtils.drawableToScaledBitmap(imageToEdit, imgSize, true);
      onImageResult(dialogActivity, b, inputQuery);
    }
  }
  
  /** {@inheritDoc} */
  @Override
  final boolean canEditPatch() {
    // Editing needs a default-sized patch, search enabled and a known source URI.
    return activity5.composeInfo.defaultSized && searchEnabled
        && activity5.composeInfo.getSourceUri() != null;
  }
}
