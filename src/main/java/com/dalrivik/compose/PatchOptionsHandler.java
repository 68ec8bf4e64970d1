/*
 * Handles the patch option dialog by sending its basic, filter and keyboard buttons to
 * ComposeActivity, logging a click event before each action. The filter action works on the
 * activity's active patch.
 */
package com.dalrivik.compose;

import android.app.Activity;

/**
 * Handles the patch menu.
 */
final class PatchOptionsHandler extends ComposeOptionDialog {
  private ComposeActivity composeActivity;
  
  PatchOptionsHandler(ComposeActivity activity, Activity dialogActivity,
      PatchComposeInfo patchComposeInfo) {
    super(dialogActivity, patchComposeInfo);
    composeActivity = activity;
  }
  
  /** {@inheritDoc} */
  @Override
  final void onBasicClick() {
    composeActivity.logEvent("click", "patchBasicOptionButton");
    composeActivity.showBasicPatchOptions();
  }
  
  /** {@inheritDoc} */
  @Override
  final void onFilterClick() {
    composeActivity.logEvent("click", "patchFilterButton");
    // The patch filter event name is the same one the full options menu logs, so both entry points
    // count together.
    composeActivity.showPatchDetailDialog(composeActivity.composeInfo.activePatch);
  }
  
  /** {@inheritDoc} */
  @Override
  final void onKeyboardClick() {
    composeActivity.logEvent("click", "textInputButton");
    composeActivity.showTextInput();
  }
}
