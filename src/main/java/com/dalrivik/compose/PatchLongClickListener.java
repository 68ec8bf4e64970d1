/*
 * Long-press handler for closet items that toggles the pressed item's selection and gives haptic
 * and sound feedback.
 */
package com.dalrivik.compose;

import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Marks the long clicked closet item.
 */
final class PatchLongClickListener implements AdapterView.OnItemLongClickListener {
  private ComposeActivity activity;
  
  PatchLongClickListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    activity.currentCloset.invertSelection(position);
    // The standard long-press haptic and the click sound.
    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    view.playSoundEffect(SoundEffectConstants.CLICK);
    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    // Returning true consumes the long press, so no ordinary click is also handled for it.
    return true;
  }
}
