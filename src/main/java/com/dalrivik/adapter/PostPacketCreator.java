/*
 * Rebuilds a PostPacket from a Parcel and makes typed PostPacket arrays, as Parcelable.Creator
 * requires.
 */
package com.dalrivik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates PostPacket from a Parcel.
 */
final class PostPacketCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel in) {
        // Returns whatever readFromParcel returns, starting from a packet made with a null
        // argument.
        return new PostPacket(null).readFromParcel(in);
    }


    @Override
    public final Object[] newArray(int size) {
        return new PostPacket[size];
    }
}
