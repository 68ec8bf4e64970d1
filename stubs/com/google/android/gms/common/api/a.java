// Stand-in for Google Play services' Api (obfuscated name): names an API to add to a client.
package com.google.android.gms.common.api;

public final class a {
    public a() {
    }
}
