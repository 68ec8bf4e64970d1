// Stand-in for Google Play services' Api.Client (obfuscated name).
package com.google.android.gms.common.api;

public interface h {
}
