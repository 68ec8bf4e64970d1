package com.dalrivik.compose;

import android.app.Activity;

/**
 * Handles the patch menu.
 */
final class PatchOptionsHandler extends ComposeOptionDialog {
  private ComposeActivity activity6;
  
  PatchOptionsHandler(ComposeActivity activity, Activity dialogActivity,
      PatchComposeInfo patchComposeInfo) {
    super(dialogActivity, patchComposeInfo);
    activity6 = activity;
  }
  
  /** {@inheritDoc} */
  @Override
  final void onBasicClick() {
    // Each handler tracks the click before opening its dialog; the filter uses the active patch at
    // click time.
    activity6.logEvent("click", "patchBasicOptionButton");
    activity6.showBasicPatchOptions();
  }
  
  /** {@inheritDoc} */
  @Override
  final void onFilterClick() {
    activity6.logEvent("click", "patchFilterButton");
    activity6.showPatchDetailDialog(activity6.composeInfo.activePatch);
  }
  
  /** {@inheritDoc} */
  @Override
  final void onKeyboardClick() {
    activity6.logEvent("click", "textInputButton");
    activity6.showTextInput();
  }
}
