/*
 * Account-manager callback that accepts a Bundle result and does nothing with it; its constructor
 * also ignores the activity it receives.
 */
package com.dalrivik;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

final class AccountsCallback implements AccountManagerCallback<Bundle> {
    AccountsCallback(AccountsActivity activity) {
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> future) {
        // the result is not used
    }
}
