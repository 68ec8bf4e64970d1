/*
 * Rebuilds an ImageUnitStub from a parcel written by its writeToParcel, reading the same fields in
 * the same order.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageUnitStubCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        ImageUnitStub imageUnit = new ImageUnitStub();
        // An empty parcel yields a blank stub with empty lists instead of failing; otherwise every
        // read must line up with a write, or later fields are misread.
        if (in.dataAvail() != 0) {
            imageUnit.adminTag = in.readString();
            imageUnit.imageKey = in.readString();
            imageUnit.userKey = in.readString();
            imageUnit.creationTime = in.readLong();
            imageUnit.securityLevel = in.readInt();
            imageUnit.likedCounter = in.readLong();
            imageUnit.md5 = in.readString();
            imageUnit.banned = in.readInt();
            // Nested stubs are read with their own class loader so that their CREATOR fields can
            // be found.
            imageUnit.postInfo = in.readParcelable(PostInfoStub.class.getClassLoader());
            imageUnit.createdUser = in.readParcelable(SimpleUserStub.class.getClassLoader());
        }
        return imageUnit;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ImageUnitStub[size];
    }
}
