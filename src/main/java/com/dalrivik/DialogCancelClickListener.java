/*
 * Handles the dialog's Cancel button by dismissing the dialog, passing nothing to the fragment's
 * result callback.
 */
package com.dalrivik;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {
  DialogCancelClickListener(SearchImageFragment fragment) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
