/*
 * OK-button listener of the spend-confirm dialog. It charges the action through
 * SessionUtil.spendThumbs and then forwards the click to the caller's listener when one was given,
 * so that listener already sees the reduced balance.
 */
package com.dalrivik;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ThumbSpendClickListener implements OnClickListener {
  private Context context;
  private int actionType;
  private int actionLevel;
  private OnClickListener listener;

  ThumbSpendClickListener(Context context, int actionType, int actionLevel,
      OnClickListener listener) {
    this.context = context;
    this.actionType = actionType;
    this.actionLevel = actionLevel;
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SessionUtil.spendThumbs(context, actionType, actionLevel);
    if (listener != null) {
      listener.onClick(dialog, which);
    }
  }
}
