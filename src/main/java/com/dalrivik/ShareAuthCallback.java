/*
 * Handles the auth-token request result for the share activity. If the result holds an intent, it
 * starts that activity and stops; otherwise it shows the token as result text, and any exception's
 * text is shown instead.
 */
package com.dalrivik;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

final class ShareAuthCallback implements AccountManagerCallback<Bundle> {

	private ShareActivity activity;

	ShareAuthCallback(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run(AccountManagerFuture<Bundle> future) {
		try {
			Bundle res = future.getResult();

			Intent intent = (Intent) res.get(AccountManager.KEY_INTENT);
			if (intent != null) {
				activity.startActivity(intent);
				return;
			}

			String result = "Token: " +res.getString(AccountManager.KEY_AUTHTOKEN);
			activity.instance.setResultText(result);

		} catch (Exception e) {
			activity.instance.setResultText(e.toString());
		}
	}
}
