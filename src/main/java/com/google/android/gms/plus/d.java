/*
 * Makes the Plus client for this API: a() reports 2, and the factory method builds a g client from
 * the given options. When no options are given, defaults are used. The client also gets a zzh
 * descriptor with the account name, the options' list and the app's package name twice.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.y;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzh;
import com.google.android.gms.common.internal.Preconditions;

final class d extends com.google.android.gms.common.api.d {
    d() {
    }

    public final int a() {
        return 2;
    }

    public final com.google.android.gms.common.api.h a(Context context, Looper looper, y clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        e plusOptions = (e) apiOptions;
        // Fall back to default options when none were given.
        if (plusOptions == null) {
            plusOptions = new e((byte) 0);
        }
        // checkNotNull makes client creation fail at once when clientSettings.e() is null.
        // toArray(new String[0]) copies the options list into a String array of matching size.
        return new com.google.android.gms.plus.internal.g(context, looper, clientSettings, new zzh(clientSettings.c().name, Preconditions.checkNotNull(clientSettings.e()), plusOptions.a.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), connectedListener, connectionFailedListener);
    }
}
