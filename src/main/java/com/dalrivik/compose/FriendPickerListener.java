/*
 * Confirm handler for the friend picker dialog that rebuilds the activity's selectedFriends list
 * from the checked rows. It writes a short preview onto the notify button while the visibility
 * dialog that owns that button is still open. The dialog is dismissed on every path.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.dalrivik.gson.SimpleUserProxy;

import java.util.ArrayList;

/**
 * OnClickListener for the friend picker dialog.
 */
final class FriendPickerListener implements DialogInterface.OnClickListener {
  private ComposeActivity activity;
  private ListView listView;
  
  FriendPickerListener(ComposeActivity activity, ListView listView) {
    this.activity = activity;
    this.listView = listView;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SparseBooleanArray checked = listView.getCheckedItemPositions();

    // Reset first, so a missing friends list or an empty selection always leaves selectedFriends
    // null and never holds a stale earlier choice.
    activity.selectedFriends = null;
    if (activity.friends != null) {
      activity.selectedFriends = new ArrayList<SimpleUserProxy>();
      // Row positions are taken to match indexes in activity.friends, the same list the dialog
      // shows.
      for (int i = 0; i < activity.friends.size(); ++i) {
        if (checked.get(i)) {
          activity.selectedFriends.add(activity.friends.get(i));
        }
      }
      // An empty list is turned back into null, so callers only need a null check.
      if (activity.selectedFriends.isEmpty()) {
        activity.selectedFriends = null;
      } else {
        // set preview.
        if (activity.notifyButton != null) {
          // Example: three friends checked, the first being Ann, gives the label "Friends: Ann +
          // 2"; a single friend gives just "Friends: Ann".
          String message = "Friends: ".concat(activity.selectedFriends.get(0).getNickName());
          if (activity.selectedFriends.size() > 1) {
            message = message.concat(String.format(" + %d", activity.selectedFriends.size() - 1));
          }
          activity.notifyButton.setText(message);
          activity.notifyButton.invalidate();
        }
      }
    }
    dialog.dismiss();
  }
}
