/*
 * Touch listener that restarts a HidingLinearLayout's hide timer on each touch and returns false,
 * so the touched view still handles the event.
 */
package com.dalrivik.compose;

import android.view.MotionEvent;
import android.view.View;

final class HidingLayoutTouchListener implements View.OnTouchListener {
  private HidingLinearLayout layout;

  HidingLayoutTouchListener(ComposeActivity activity, HidingLinearLayout layout) {
    this.layout = layout;
  }

  @Override
  public final boolean onTouch(View source, MotionEvent event) {
    layout.scheduleHide();
    return false;
  }
}
