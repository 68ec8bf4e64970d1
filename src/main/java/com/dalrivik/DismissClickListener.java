/*
 * Dialog button listener that only dismisses the dialog; SessionUtil uses it for Cancel.
 */
package com.dalrivik;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissClickListener implements OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
