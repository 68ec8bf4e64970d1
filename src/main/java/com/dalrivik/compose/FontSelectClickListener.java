/*
 * Click handler wiring a font button to the owning activity; unlike the closet handlers, it logs
 * no event.
 */
package com.dalrivik.compose;

import android.view.View;

/**
 * Passes the click to the activity's showFontDialog().
 */
final class FontSelectClickListener implements View.OnClickListener {
  private ComposeActivity activity;

  FontSelectClickListener(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View source) {
    activity.showFontDialog();
  }
}
