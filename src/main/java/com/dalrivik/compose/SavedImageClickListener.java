/*
 * Handles a tap on an item in the current closet grid. A tap on a selected item only deselects it.
 * Otherwise the item's drawable is loaded and a patch is added to the compose view, built
 * according to which closet is open: the image closets use the item's URI, and closet 2 builds a
 * text-bubble patch from the item's resource id and style. For each tap that is not a deselection,
 * the item's URI is recorded as used, even when no patch was added.
 */
package com.dalrivik.compose;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrivik.R;
import com.dalrivik.closet.PatchDao;

/**
 * Callback for the patch selector when a patch/background is selected.
 */
final class SavedImageClickListener implements AdapterView.OnItemClickListener {
  private ComposeActivity activity;
  
  SavedImageClickListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    int textColor;
    int shadowColor;
    Uri imageUri = null;
    // Deselecting returns early, so it adds no patch and records no usage.
    if (activity.currentCloset.isSelected(position)) {
      activity.currentCloset.invertSelection(position);
      ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
      return;
    }

    imageUri = activity.currentCloset.getUri(position);
    Drawable img = activity.currentCloset.getDrawable(position);
    ComposeView composeView = (ComposeView) activity.findViewById(R.id.composeView);
    // No patch is added when the item has no drawable or the compose view is missing.
    if (img != null && composeView != null) {
      // Closets 0, 1 and 3 differ only in the boolean passed to PatchDrawInfo: true for closet 1,
      // false otherwise.
      if (activity.closetIndex == 0) {
        activity.addPatch(new PatchDrawInfo(imageUri, null, false, activity, activity.drawableCache));
      } else if (activity.closetIndex == 1) {
        activity.addPatch(new PatchDrawInfo(imageUri, null, true, activity, activity.drawableCache));
      } else if (activity.closetIndex == 2) {
        PatchDrawInfo patch = new PatchDrawInfo(
          activity.currentCloset.getResourceId(position),
          null, false, activity, activity.drawableCache);
        // Both the default and the current colour start from the item's text colour.
        textColor = activity.currentCloset.getTextColor(position);
        patch.defaultColor = textColor;
        patch.color = textColor;
        shadowColor = activity.currentCloset.getShadowColor(position);
        // A nonzero shadow colour also enables a shadow of radius 3; zero leaves both unchanged.
        if (shadowColor != 0) {
          patch.bubbleShadowColor = shadowColor;
          patch.setShadowRadius(3);
        }
        patch.setFontIndex(activity.currentCloset.getFontId(position));
        patch.layer = activity.currentCloset.getStrokeColor(position);
        patch.textMode = true;
        activity.addPatch(patch);
        activity.setBubbleTextVisible(true);
      } else if (activity.closetIndex == 3) {
        activity.addPatch(new PatchDrawInfo(imageUri, null, false, activity, activity.drawableCache));
      }
    }
  
    // The DAO is opened for this single write, and the finally block closes it even if recording
    // fails.
    PatchDao patchDao = new PatchDao(activity.getBaseContext());
    patchDao.open();
    try {
      patchDao.recordUsage(imageUri);
    } finally {
      patchDao.close();
    }
  }
}
