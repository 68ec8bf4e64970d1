/*
 * Long-press handler for the compose screen that opens the options for the currently active patch,
 * but only when the compose view allows long clicks and a patch is active.
 */
package com.dalrivik.compose;

import android.util.Log;
import android.view.View;

import com.dalrivik.R;

/**
 * onLongClick handler for the activity.
 */
final class ComposeLongClickListener implements View.OnLongClickListener {
  private ComposeActivity activity;
  
  ComposeLongClickListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onLongClick(View v) {
    boolean consumed;
    // Both refusal branches return false, which leaves the event unconsumed so other handlers may
    // still react to it.
    if (!((ComposeView) activity.findViewById(R.id.composeView)).longClickEnabled) {
      Log.w(ComposeActivity.TAG, "LongClick is disabled.");
      consumed = false;
    } else if (activity.composeInfo.activePatch == null) {
      Log.w(ComposeActivity.TAG, "activePatchInfo is null.");
      consumed = false;
    } else {
      Log.w(ComposeActivity.TAG, "Long click detected");
      activity.showPatchOptions(activity.composeInfo.activePatch);
      consumed = true;
    }
    return consumed;
  }
}
