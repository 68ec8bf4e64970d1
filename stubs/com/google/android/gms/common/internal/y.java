// Stand-in for Google Play services' ClientSettings (obfuscated name): the account and scopes of a client.
package com.google.android.gms.common.internal;

import android.accounts.Account;

public final class y {
    private final Account a;
    private final String[] b;

    public y(Account account, String[] scopes) {
        this.a = account;
        this.b = scopes;
    }

    public final Account c() {
        return this.a;
    }

    public final String[] e() {
        return this.b;
    }
}
