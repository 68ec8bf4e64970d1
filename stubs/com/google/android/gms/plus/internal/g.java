// Stand-in for Google+'s PlusClientImpl (obfuscated name): a client of an account that is never signed in.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.y;

public final class g implements h {
    private final zzh a;

    public g(Context context, Looper looper, y clientSettings, zzh session, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.a = session;
    }

    // clears the default account: nothing is stored
    public final void w() {
    }

    public final String e() {
        return this.a.a;
    }
}
