package com.dalrivik.compose;

import android.app.Activity;

/**
 * For Compose activity full menu option dialog.
 */
public final class FullOptionsMenuHandler extends MoreDialogBase {
  private ComposeActivity activity3;
  
  /**
   * The dialog is built on dialogActivity, while every action goes to the compose activity.
   */
  FullOptionsMenuHandler(ComposeActivity activty, Activity dialogActivity, PatchComposeInfo info) {
    super(dialogActivity, info);
    activity3 = activty;
  }
  
  /** {@inheritDoc} */
  @Override
  final void onSave() {
    // Save and help track the event after acting; the other handlers track first.
    activity3.showSaveOptionDialog();
    activity3.logEvent("click", "saveOptionButton");
  }
  
  /** {@inheritDoc} */
  @Override
  final void onShare() {
    activity3.logEvent("click", "onShareImageButton");
    activity3.shareSavedImage();
  }
  
  /** {@inheritDoc} */
  @Override
  final void onImageFilter() {
    activity3.logEvent("click", "imageFilterButton");
    activity3.showComposeThumbnailDialog(activity3.composeInfo);
  }
  
  /** {@inheritDoc} */
  @Override
  final void onPatchFilter() {
    activity3.logEvent("click", "patchFilterButton");
    // Passes the current active patch, which can be null.
    activity3.showPatchDetailDialog(activity3.composeInfo.activePatch);
  }
  
  /** {@inheritDoc} */
  @Override
  final void onHelp() {
    activity3.showHelpDialog(true);
    activity3.logEvent("click", "helpButton");
  }
}
