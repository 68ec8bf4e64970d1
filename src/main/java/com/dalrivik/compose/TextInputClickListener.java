/*
 * Holds only the compose activity; every click on the bound view opens the text input, with no
 * state checks here.
 */
package com.dalrivik.compose;

import android.view.View;

/**
 * Passes the click to the activity's showTextInput().
 */
final class TextInputClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  TextInputClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.showTextInput();
  }
}
