package com.dalrivik;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Store button: closes the dialog, then calls onStoreRequested on the activity.
 */
final class MarketClickListener implements OnClickListener {
  private InstacutActivity activity;

  MarketClickListener(InstacutActivity instacutActivity) {
    activity = instacutActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.onStoreRequested();
  }
}
