package com.dalrivik.compose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PatchComposeInfoCreator
 * <p>
 * supports parcelization of PatchComposeInfo
 * 
 *
 */
final class PatchComposeInfoCreator implements Parcelable.Creator
{
    /**
     * createFromParcel
     *
     * @param in
     * @return
     */
    @Override
    public final Object createFromParcel(Parcel in)
    {
        // Reading is left to the PatchComposeInfo parcel constructor, which must read fields in
        // the order they were written.
        return new PatchComposeInfo(in);
    }

    /**
     * newArray
     *
     * @param size
     * @return
     */
    @Override
    public final Object[] newArray(int size)
    {
        return new PatchComposeInfo[size];
    }
}
