/*
 * Runs the Google sign-in step of the app. onCreate can first clear the stored account, then picks
 * a Google account on the device. With an account it starts SignInTask with that account's name;
 * with none it asks the system to add one and offers offline mode. showOfflineDialog is also the
 * failure path of SignInTask, and it keeps the dialog it shows in a static field.
 */
package com.dalrivik;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Sign-in screen. It takes the device's Google account, signs it in to the server and stores the
 * cookie, user id and account name where SessionUtil reads them, then returns to the caller.
 */
public class AccountsActivity extends AppCompatActivity {
  /**
   * SignInTask also logs under this tag.
   */
  static final String TAG = AccountsActivity.class.getSimpleName();
  /**
   * The offline-mode question while it is shown; OfflineDialogListener clears it.
   */
  static AlertDialog dialog;
  TextView messageText;

  /**
   * newLogin forgets the stored account and cookie before signing in.
   */
  public static void launch(Activity activity, boolean newLogin) {
    Intent intent = new Intent(activity, AccountsActivity.class);
    intent.putExtra("newLogin", newLogin);
    activity.startActivity(intent);
  }

  /**
   * Opens sign-in without clearing the stored account.
   */
  public static void launch(Activity activity) {
    launch(activity, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.accounts_activity);
    messageText = (TextView) findViewById(R.id.accountsMessage);
    findViewById(R.id.accountsCloseButton).setOnClickListener(new AccountsCloseClickListener(this));
    if (getIntent().getBooleanExtra("newLogin", false)) {
      SessionUtil.clearAccount(this);
    }
    // The stored account is taken again if it is still on the device, else the first one.
    String storedName = SessionUtil.getPrefs(this).getString("accountName", null);
    Account account = null;
    AccountManager manager = AccountManager.get(this);
    // With accounts a, b and c and stored name b, a is taken first, b then replaces it, and c is
    // skipped. With no match, the first account stays.
    for (Account a : manager.getAccountsByType("com.google")) {
      if (account == null || a.name.equals(storedName)) {
        account = a;
      }
    }
    if (account == null) {
      // The user adds an account and comes back through the sign-in gate; offline mode meanwhile.
      manager.addAccount("com.google", null, null, null, this, new AccountsCallback(this), null);
      showOfflineDialog(getString(R.string.accounts_no_account));
    } else {
      messageText.setText(account.name);
      // Sign-in runs off the main thread. On success it finishes this activity; on failure it
      // calls showOfflineDialog.
      new SignInTask(this).execute(account.name);
    }
  }

  /**
   * Shows the message both on the screen and in a dialog. Each call replaces the static dialog
   * reference with the new dialog.
   */
  final void showOfflineDialog(String message) {
    messageText.setText(message);
    dialog = new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(R.string.accounts_offline, new OfflineDialogListener(this))
        .create();
    dialog.show();
  }
}
