/*
 * Dialog button handler that ignores which button was pressed and launches the accounts screen
 * from the compose activity given at construction, passing true.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

import com.dalrivik.AccountsActivity;

/**
 * Call back to run AccountsActivity.
 */
final class AccountsConfirmListener implements DialogInterface.OnClickListener {
  private ComposeActivity activity;
  
  AccountsConfirmListener(ComposeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AccountsActivity.launch(activity, true);
  }
}
