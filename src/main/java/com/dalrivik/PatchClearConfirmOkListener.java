/*
 * Confirms the clear. It resets the bitmaps of snapView1 and then updates the buttons of the
 * activity held by the ClearButtonListener it was given.
 */
package com.dalrivik;

import android.content.DialogInterface;

/**
 * Only registered as the positive button, so which is not read. Buttons are refreshed after the
 * bitmaps reset.
 */
final class PatchClearConfirmOkListener implements DialogInterface.OnClickListener {
	
  private ClearButtonListener parent;

  PatchClearConfirmOkListener(ClearButtonListener parent) {
    this.parent = parent;
  }
  
  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    ((PatchView)parent.activity.findViewById(R.id.snapView1)).resetBitmaps();
    parent.activity.updateButtons();
  }
}
