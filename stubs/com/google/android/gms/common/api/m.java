// Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated name).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface m {
    void a(ConnectionResult result);
}
