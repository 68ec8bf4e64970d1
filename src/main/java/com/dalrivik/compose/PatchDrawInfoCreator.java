/*
 * Lets Android's Parcelable mechanism rebuild PatchDrawInfo objects. createFromParcel hands the
 * parcel to the PatchDrawInfo(Parcel) constructor, and newArray makes typed arrays.
 */
package com.dalrivik.compose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PatchDrawInfoCreator 
 * 
 *
 */
final class PatchDrawInfoCreator implements Parcelable.Creator
{
    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new PatchDrawInfo(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public final Object[] newArray(int size)
    {
        // The array elements are all null until filled.
        return new PatchDrawInfo[size];
    }
}
