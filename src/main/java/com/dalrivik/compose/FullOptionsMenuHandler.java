/*
 * Handles the compose screen's full options menu by sending each menu action to the matching
 * ComposeActivity method and logging a click event for it. Save and help log after opening their
 * dialogs, while share, image filter and patch filter log first. Both filter actions read the
 * activity's own composeInfo, not the info given to the base class.
 */
package com.dalrivik.compose;

import android.app.Activity;

/**
 * For Compose activity full menu option dialog.
 */
public final class FullOptionsMenuHandler extends MoreDialogBase {
  private ComposeActivity composeActivity;
  
  FullOptionsMenuHandler(ComposeActivity activity, Activity dialogActivity, PatchComposeInfo info) {
    super(dialogActivity, info);
    composeActivity = activity;
  }
  
  /** {@inheritDoc} */
  @Override
  final void onSave() {
    composeActivity.showSaveOptionDialog();
    composeActivity.logEvent("click", "saveOptionButton");
  }
  
  /** {@inheritDoc} */
  @Override
  final void onShare() {
    composeActivity.logEvent("click", "onShareImageButton");
    composeActivity.shareSavedImage();
  }
  
  /** {@inheritDoc} */
  @Override
  final void onImageFilter() {
    composeActivity.logEvent("click", "imageFilterButton");
    composeActivity.showComposeThumbnailDialog(composeActivity.composeInfo);
  }
  
  /** {@inheritDoc} */
  @Override
  final void onPatchFilter() {
    composeActivity.logEvent("click", "patchFilterButton");
    // Passes the active patch as it stands; this handler does not check it for null.
    composeActivity.showPatchDetailDialog(composeActivity.composeInfo.activePatch);
  }
  
  /** {@inheritDoc} */
  @Override
  final void onHelp() {
    composeActivity.showHelpDialog(true);
    composeActivity.logEvent("click", "helpButton");
  }
}
