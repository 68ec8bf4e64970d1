/*
 * Click handler that opens the activity's options menu from an on-screen view.
 */
package com.dalrivik;

import android.view.View;

final class OptionsMenuListener implements View.OnClickListener {
	
  private PatchActivity activity;

  OptionsMenuListener(PatchActivity activity) {
    this.activity = activity;
  }
  
  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    activity.openOptionsMenu();
  }
}
