/*
 * Selects a patch as active when its row is tapped in the patch stack list.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.AdapterView;

/**
 * Patch switcher view callback on click.
 */
final class PatchStackItemClickListener implements AdapterView.OnItemClickListener {
  private ComposeActivity activity;
  
  PatchStackItemClickListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list shows patches in reverse order. Example: with 3 patches, position 0 maps to index
    // 2, the last patch added.
    int index = activity.composeInfo.patches.size() - 1 - position;
    PatchDrawInfo patch = activity.composeInfo.patches.get(index);
    if (patch != null) {
      activity.composeInfo.setActivePatch(patch);
    }
  }
}
