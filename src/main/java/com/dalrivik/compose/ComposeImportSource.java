/*
 * Extends the import-source dialog with a re-edit action for the compose activity's active patch.
 * onEditPatch rebuilds a bitmap from that patch's base drawable, looks up the query the patch came
 * from, and passes both to the abstract onImageResult, so each subclass decides where the edited
 * image goes. canEditPatch gates when that action applies.
 */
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
  private ComposeActivity composeActivity;
  
  ComposeImportSource(ComposeActivity activity, Activity dialogActivity) {
    super(dialogActivity);
    composeActivity = activity;
  }
  
  /** {@inheritDoc} */
  @Override
  final void onEditPatch(Activity dialogActivity) {
    Drawable imageToEdit = composeActivity.composeInfo.activePatch.getBaseDrawable();
    // The DAO is opened and closed around this one lookup, before any bitmap work.
    PatchDao patchDao = new PatchDao(composeActivity);
    patchDao.open();
    String inputQuery = patchDao.getOriginalQuery(composeActivity.composeInfo.getActivePatchUri());
    patchDao.close();
    // A missing base drawable skips editing silently, after the query has already run.
    if (imageToEdit != null) {
      composeActivity.setToolMode(0);
      // Scales to the longer side, so a 300x200 drawable gives 300.
      int imgSize = Math.max(imageToEdit.getIntrinsicHeight(), imageToEdit.getIntrinsicWidth());
      Bitmap b = BitmapUtils.drawableToScaledBitmap(imageToEdit, imgSize, true);
      // The dialog activity passed in, not the compose activity, receives the result.
      onImageResult(dialogActivity, b, inputQuery);
    }
  }
  
  /** {@inheritDoc} */
  @Override
  final boolean canEditPatch() {
    // Editing needs a default-sized patch, search enabled and a known source URI.
    return composeActivity.composeInfo.defaultSized && searchEnabled
        && composeActivity.composeInfo.getActivePatchUri() != null;
  }
}
