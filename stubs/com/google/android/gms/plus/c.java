// Stand-in for Google+'s Plus entry point (obfuscated name): its Api and login Scope; no client is ever connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.j;

public final class c {
    public static final com.google.android.gms.common.api.a a = new com.google.android.gms.common.api.a();
    public static final Scope b = new Scope("https://www.googleapis.com/auth/plus.login");

    private c() {
    }

    public static com.google.android.gms.plus.internal.g a(j apiClient, boolean required) {
        if (required) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return null;
    }
}
