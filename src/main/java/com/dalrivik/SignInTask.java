/*
 * Signs in off the main thread. It sends a login request with the account name, stores the cookie
 * from the reply and the account name, and then asks for the account info that onPostExecute
 * reads. On the main thread, a missing user clears the stored account and shows the offline
 * dialog. Otherwise the user id and online status are saved and the sign-in screen closes.
 */
package com.dalrivik;

import android.util.Log;

import com.dalrivik.gson.AccountInfoProxy;
import com.dalrivik.gson.Receiver;
import com.dalrivik.task.DialogTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Signs an account name in to the server: the login reply's cookie is stored, then the server's
 * account info gives the user id.
 */
final class SignInTask extends DialogTask {
  private AccountsActivity owner;
  private String accountName;
  AccountInfoProxy accountInfo = null;

  SignInTask(AccountsActivity activity) {
    super(activity);
    owner = activity;
  }

  @Override
  protected Object doInBackground(Object[] args) {
    // The account name is the first execute argument.
    accountName = (String) args[0];
    try {
      URL url = new URL(SessionUtil.getServerUrl(owner) + "/login?email="
          + URLEncoder.encode(accountName, "UTF-8"));
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      // Redirects are not followed, so the Set-Cookie header comes from the login reply itself.
      connection.setInstanceFollowRedirects(false);
      // Reading the header sends the request. An IOException here ends in the catch, with
      // accountInfo still null.
      String setCookie = connection.getHeaderField("Set-Cookie");
      connection.disconnect();
      // A reply without a cookie returns null, which onPostExecute treats as a failed sign-in. The
      // cookie is cut at the first semicolon, so "SID=abc; Path=/" is stored as "SID=abc".
      if (setCookie == null) {
        return null;
      }
      // Only "name=value" is sent back in the Cookie header.
      SessionUtil.setAuthCookie(owner, setCookie.split(";")[0]);
      SessionUtil.getPrefs(owner).edit().putString("accountName", accountName).commit();
      SessionUtil.getRequestFactory(owner).instacut2DBRequest().readCurrentGoogleAccountInfoOrCreate()
          .fire(new Receiver<AccountInfoProxy>() {
            @Override
            public void onSuccess(AccountInfoProxy response) {
              accountInfo = response;
            }
          });
    } catch (IOException e) {
      Log.e(AccountsActivity.TAG, "Sign-in failed: " + e);
    }
    // Stays null if a request failed or onSuccess was never called.
    return accountInfo;
  }

  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);
    AccountInfoProxy info = (AccountInfoProxy) result;
    if (info == null || info.getUser() == null) {
      SessionUtil.clearAccount(owner);
      owner.showOfflineDialog(owner.getString(R.string.accounts_failed));
      return;
    }
    SessionUtil.getPrefs(owner).edit().putString("userId", info.getUser().getEncUserKey()).commit();
    SessionUtil.setConnectionStatus(owner, "online");
    SessionUtil.markFirstLogin(owner);
    // Closing returns to the activity that launched sign-in.
    owner.finish();
  }
}
