/*
 * Focus handler that hides the activity's bubble text on every focus change, except when the
 * bubbleText view itself gains focus.
 */
package com.dalrivik.compose;

import android.view.View;

import com.dalrivik.R;

final class BubbleTextFocusListener implements View.OnFocusChangeListener {
  private ComposeActivity activity;

  BubbleTextFocusListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean focus) {
    if (view.getId() == R.id.bubbleText) {
      if (focus) {
        return;
      }
    }
    activity.setBubbleTextVisible(false);
  }
}
