/*
 * Screen with a share button that lists the device accounts it can see in a message view. onCreate
 * sets the layout and attaches ShareClickListener. It then builds text with the account count
 * followed by one account per line. If anything in that step throws, the exception text is shown
 * instead. setResultText lets other code write into the result view.
 */
package com.dalrivik;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class ShareActivity extends Activity {

	static final String logTag = ShareActivity.class.getSimpleName();

    AccountManager accountManager = null;
    ShareActivity instance;

    private void setMessage(String s) {
        TextView v = (TextView)findViewById(R.id.message);
        v.setText(s);
    }

    public final void setResultText(String s) {
        TextView v = (TextView)findViewById(R.id.result);
        v.setText(s);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        try {
            // Class.forName runs the static initializers of AsyncTask here on the main thread; any
            // failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // Ignored when the class cannot be loaded
        }

        setContentView(R.layout.share);
        instance = this;

		((Button) findViewById(R.id.shareButton)).setOnClickListener(new ShareClickListener(this));

        try {
            accountManager = AccountManager.get(this);

            Account[] accounts = accountManager.getAccounts();
            // Two accounts give "Accounts: 2" followed by two lines, one per account's toString.
            String s = "Accounts: "+accounts.length+"\n";
            for (Account account : accounts) {
                s = s + account.toString()+"\n";
            }
            setMessage(s);
        }
        catch (Exception e) {
            setMessage(e.toString());
        }

	}

}
