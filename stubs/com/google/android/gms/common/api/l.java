// Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks (obfuscated name).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface l {
    void a(Bundle connectionHint);

    void a(int cause);
}
