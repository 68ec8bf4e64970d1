/*
 * Logs the click and opens the cut tutorial video from the help dialog. It builds its own
 * AnalyticsTracker from the dialog's context, which must be an Activity for the cast to succeed.
 */
package com.dalrivik;

import android.app.Activity;
import android.view.View;

final class TutorialVideoListener implements View.OnClickListener {
  private HelpDialog helpDialog = null;

  TutorialVideoListener(HelpDialog dialog) {
    this.helpDialog = dialog;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    
    AnalyticsTracker tracker = AnalyticsTracker.create(helpDialog.context);
    tracker.sendEvent("patch", "tutorialCutVideoButton", "", 0L);

    VideoActivity.openVideo((Activity)helpDialog.context, "w9XUcjC6_Gc");
  }
}
