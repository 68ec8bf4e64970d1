/*
 * Parcelable.Creator for PostBucket: createFromParcel fills a fresh PostBucket through
 * readFromParcel and returns its result; newArray makes typed PostBucket arrays.
 */
package com.dalrivik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that rebuilds a PostBucket from a Parcel.
 */
final class PostBucketCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new PostBucket().readFromParcel(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PostBucket[size];
    }
}
