/*
 * Account manager callback that ignores the activity it is given and does nothing with the
 * returned future.
 */
package com.dalrivik;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

final class AccountCallback implements AccountManagerCallback<Bundle> {
	
  AccountCallback(AccountsActivity activity) { 
  }
  
  @Override
  public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
  }
}
