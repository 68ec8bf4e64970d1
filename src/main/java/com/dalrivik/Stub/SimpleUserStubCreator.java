/*
 * Lets Android rebuild a SimpleUserStub by handing the field reads to readFromParcel on a new
 * instance.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleUserStubCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new SimpleUserStub().readFromParcel(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SimpleUserStub[size];
    }
}
