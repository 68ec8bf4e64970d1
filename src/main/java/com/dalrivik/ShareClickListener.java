/*
 * On click, asks the account manager for an "ah" token for the first Google account, with
 * ShareAuthCallback handling the result. With no Google accounts, or when the request throws, it
 * shows a message in the activity instead.
 */
package com.dalrivik;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	private ShareActivity activity;

	ShareClickListener(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	@Override
	public final void onClick(View view) {
		try {
			Account[] googleAccounts = activity.accountManager.getAccountsByType("com.google");
			if (googleAccounts.length == 0) {
				activity.setResultText("No Accounts");
				return;
			}

			// Get a token for the first account
			Account account = googleAccounts[0];

			ShareAuthCallback callback = new ShareAuthCallback(activity);

			@SuppressWarnings(value = "deprecation")
			AccountManagerFuture<Bundle> future = activity.accountManager.getAuthToken(account, "ah", true, callback, null);

		} catch (Exception e) {
			activity.setResultText(e.toString());
			return;
		}
	}
}
