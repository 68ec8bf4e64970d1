// Stand-in for Google Play services' GoogleApiClient (obfuscated name): it never connects.
package com.google.android.gms.common.api;

public final class j {
    j() {
    }

    public final void e() {
    }

    public final boolean i() {
        return false;
    }

    public final boolean j() {
        return false;
    }
}
