/*
 * Holds a place filter, an interval, a priority, an expiry time, two flags and a version code, all
 * set once in the constructor, and can be written to a Parcel. Equality, hashing and the text form
 * use the same five fields: filter, interval, priority, expiry and the receive-failures flag.
 * Writing to a Parcel is handed to j, and CREATOR is also a j instance.
 */
package com.google.android.gms.location.places;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class zzm extends com.google.android.gms.common.internal.safeparcel.zza {
    public static final Parcelable.Creator<zzm> CREATOR = new j();
    final int a;
    private final PlaceFilter b;
    private final long c_3;
    private final int d;
    private final long e;
    private final boolean f;
    private final boolean g;

    public zzm(int versionCode, PlaceFilter filter, long interval, int priority, long expireAt, boolean receiveFailures, boolean enabled) {
        this.a = versionCode;
        this.b = filter;
        this.c_3 = interval;
        this.d = priority;
        this.e = expireAt;
        this.f = receiveFailures;
        this.g = enabled;
    }

    @Deprecated
    public final PlaceFilter a() {
        return this.b;
    }

    public final long b() {
        return this.c_3;
    }

    public final int c() {
        return this.d;
    }

    public final long d() {
        return this.e;
    }

    public final boolean e() {
        return this.f;
    }

    /**
     * The version code a and the flag g are left out of the comparison, so two instances that
     * differ only in those are equal.
     */
    public final boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof zzm)) {
            return false;
        }
        zzm that = (zzm) o;
        if (com.google.android.gms.common.internal.c.a(this.b, that.b) && this.c_3 == that.c_3 && this.d == that.d && this.e == that.e
                && this.f == that.f) {
            return result;
        }
        result = false;
        return result;
    }

    public final boolean f() {
        return this.g;
    }

    /**
     * Hashes exactly the five fields that equals compares, so equal instances get equal hashes.
     */
    public final int hashCode() {
        Object[] objArr = new Object[5];
        objArr[0] = this.b;
        objArr[1] = Long.valueOf(this.c_3);
        objArr[2] = Integer.valueOf(this.d);
        objArr[3] = Long.valueOf(this.e);
        objArr[4] = Boolean.valueOf(this.f);
        return Arrays.hashCode(objArr);
    }

    @SuppressLint({"DefaultLocale"})
    public final String toString() {
        return com.google.android.gms.common.internal.c.a(this).a("filter", this.b).a("interval", this.c_3).a("priority", this.d).a("expireAt", this.e).a("receiveFailures", this.f).toString();
    }

    public final void writeToParcel(Parcel out, int flags) {
        // Both writing and CREATOR live in j, so any field change here must be matched there.
        j.a(this, out, flags);
    }
}
