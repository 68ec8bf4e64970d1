/*
 * Closes the accounts screen by finishing its activity when the view this listener is attached to
 * is clicked.
 */
package com.dalrivik;

import android.view.View;

final class AccountsCloseClickListener implements View.OnClickListener {
private AccountsActivity activity;

  AccountsCloseClickListener(AccountsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
