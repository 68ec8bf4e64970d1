// Stand-in for Google+'s Plus entry point: its Api and login Scope; no client is ever connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private Plus() {
    }

    public static com.google.android.gms.plus.internal.g a(GoogleApiClient apiClient, boolean required) {
        if (required) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return null;
    }
}
