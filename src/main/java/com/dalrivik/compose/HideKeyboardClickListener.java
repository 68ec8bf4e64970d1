/*
 * Click handler that hides the activity's bubble text on any click, whichever view was clicked.
 */
package com.dalrivik.compose;

import android.view.View;

final class HideKeyboardClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  HideKeyboardClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.setBubbleTextVisible(false);
  }
}
