// Stand-in for Google Play services' AbstractSafeParcelable: the base of its Parcelable value classes.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class zza implements Parcelable {
    public int describeContents() {
        return 0;
    }
}
