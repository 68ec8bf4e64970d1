/*
 * Parcelable creator for ImageResult: createFromParcel hands a fresh ImageResult and the parcel to
 * ImageResult.readFromParcel, and newArray sizes ImageResult arrays.
 */
package com.dalrivik;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return ImageResult.readFromParcel(new ImageResult(), in);
  }

  @Override
  public final Object[] newArray(final int size) {
    return new ImageResult[size];
  }
}
