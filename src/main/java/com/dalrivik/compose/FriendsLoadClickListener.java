/*
 * Click handler that starts a background friends load, passing the compose activity both as the
 * target for the result and as the activity that hosts the task's dialog.
 */
package com.dalrivik.compose;

import android.view.View;

/**
 * Loads the friends on click.
 */
final class FriendsLoadClickListener implements View.OnClickListener {
  private ComposeActivity activity;
  FriendsLoadClickListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    new FriendsLoadTask(activity, activity).execute("");
  }
}
