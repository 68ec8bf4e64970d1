/*
 * Text watcher that copies the edited text into the active patch of the activity's composition and
 * repaints the compose view; only afterTextChanged does any work. Editing clears default-sized
 * mode, so the patch then shows its outline and controls while touched instead of the selection
 * frame. The view is repainted even when no patch is active.
 */
package com.dalrivik.compose;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.dalrivik.R;

final class PatchTextWatcher implements TextWatcher {
  private ComposeActivity activity;

  PatchTextWatcher(ComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editText) {
    ComposeView composeView = (ComposeView) activity.findViewById(R.id.composeView);
    if (composeView == null) {
      Log.e(ComposeActivity.TAG, "composeView does not exist. see resource file.");
    } else {
      PatchComposeInfo info = activity.composeInfo;
      String text = editText.toString();
      if(info.activePatch != null) {
        info.activePatch.setText(text);
        info.defaultSized = false;
      }
      composeView.invalidate();
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

  }
}
