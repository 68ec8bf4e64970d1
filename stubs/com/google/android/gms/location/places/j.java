// Stand-in for Google Places' zzm creator (obfuscated name): writes and reads zzm to and from a Parcel.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class j implements Parcelable.Creator<zzm> {
    public j() {
    }

    static void a(zzm request, Parcel out, int flags) {
        out.writeInt(request.a);
        // Only whether a filter exists is written; reading rebuilds an empty filter, with all
        // fields read back in this same order.
        out.writeInt(request.a() != null ? 1 : 0);
        out.writeLong(request.b());
        out.writeInt(request.c());
        out.writeLong(request.d());
        out.writeInt(request.e() ? 1 : 0);
        out.writeInt(request.f() ? 1 : 0);
    }

    @Override
    public final zzm createFromParcel(Parcel in) {
        int versionCode = in.readInt();
        PlaceFilter filter = in.readInt() != 0 ? new PlaceFilter() : null;
        return new zzm(versionCode, filter, in.readLong(), in.readInt(), in.readLong(), in.readInt() != 0, in.readInt() != 0);
    }

    @Override
    public final zzm[] newArray(int size) {
        return new zzm[size];
    }
}
