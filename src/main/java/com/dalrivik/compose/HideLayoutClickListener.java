/*
 * Click handler that sets its HidingLinearLayout to GONE, a value for which setVisibility does not
 * reschedule the auto-hide.
 */
package com.dalrivik.compose;

import android.view.View;

final class HideLayoutClickListener implements View.OnClickListener {
  private HidingLinearLayout layout;

  HideLayoutClickListener(ComposeActivity activity, HidingLinearLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void onClick(View source) {
    layout.setVisibility(View.GONE);
  }
}
