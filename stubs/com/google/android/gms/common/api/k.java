// Stand-in for Google Play services' GoogleApiClient.Builder (obfuscated name): builds a client that never connects.
package com.google.android.gms.common.api;

import android.content.Context;

public final class k {
    public k(Context context, l connectedListener, m connectionFailedListener) {
    }

    public final k a(a api) {
        return this;
    }

    public final k a(Scope scope) {
        return this;
    }

    public final k a(l connectedListener) {
        return this;
    }

    public final k a(m connectionFailedListener) {
        return this;
    }

    public final j b() {
        return new j();
    }
}
