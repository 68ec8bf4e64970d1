/*
 * Updates the post visibility dialog whenever a different privacy option is picked. It refreshes
 * the description text and enables or disables the notify button and the extra checkbox to suit
 * the choice.
 */
package com.dalrivik.compose;

import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivik.R;

/**
 * Listener for changing post visibility dialog.
 */
final class PostVisibilityListener implements RadioGroup.OnCheckedChangeListener {
  private ComposeActivity activity;
  private TextView statusText;
  private CheckBox checkBox;
  
  PostVisibilityListener(ComposeActivity activity, TextView statusText, CheckBox checkBox) {
    this.activity = activity;
    this.statusText = statusText;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    ComposeActivity.setPrivacyDescription(statusText, checkedId);
    if (activity.notifyButton != null) {
      // Friends can be notified for any visibility except private; the null check covers the time
      // after the dialog has cleared the button.
      activity.notifyButton.setEnabled(checkedId != R.id.privatePost);
    }
    if (checkBox != null) {
      // The checkbox is enabled only for a public post.
      checkBox.setEnabled(checkedId == R.id.publicPost);
    }
  }
}
