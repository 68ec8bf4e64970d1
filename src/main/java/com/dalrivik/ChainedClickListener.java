/*
 * Dialog button listener that passes each click to the wrapped listener, or dismisses the dialog
 * itself when it was built with null.
 */
package com.dalrivik;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ChainedClickListener implements OnClickListener {
  private OnClickListener listener;

  ChainedClickListener(OnClickListener pListener) {
    listener = pListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (listener != null) {
      listener.onClick(dialog, which);
    } else {
      dialog.dismiss();
    }
  }
}
