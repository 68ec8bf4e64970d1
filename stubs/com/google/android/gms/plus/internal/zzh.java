// Stand-in for Google+'s PlusSession (obfuscated name): what a Plus client is made for.
package com.google.android.gms.plus.internal;

public final class zzh {
    final String a;

    public zzh(String accountName, String[] scopes, String[] visibleActivities, String[] requiredFeatures,
            String packageNameForAuth, String callingPackageName, String applicationName, PlusCommonExtras extras) {
        this.a = accountName;
    }
}
