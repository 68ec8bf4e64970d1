// Stand-in for Google Play services' Api: names an API to add to a client.
package com.google.android.gms.common.api;

public final class Api {
    public Api() {
    }
}
