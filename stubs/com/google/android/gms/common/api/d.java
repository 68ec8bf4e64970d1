// Stand-in for Google Play services' Api.ClientBuilder (obfuscated name): the base of the Plus client builder.
package com.google.android.gms.common.api;

public abstract class d {
}
