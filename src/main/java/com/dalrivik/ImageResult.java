/*
 * Parcelable record of one image search result: source and thumbnail URLs, title, page URL and
 * query. writeToParcel and readFromParcel handle these five strings in the same order, while
 * sourceName is not written. toString renders the object as JSON with Gson.
 */
package com.dalrivik;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ImageResult implements Parcelable {
  public String srcUrl;
  public String thumbnailUrl;
  public String title = null;
  public String pageUrl = null;
  public String query = null;

  public String sourceName;
  protected ImageResult() {
  }

  // Reads the fields in the order writeToParcel writes them.
  static ImageResult readFromParcel(ImageResult result, Parcel in) {
    // With no data left in the parcel, result comes back unchanged.
    if (in.dataAvail() != 0) {
      result.srcUrl = in.readString();
      result.thumbnailUrl = in.readString();
      result.title = in.readString();
      result.pageUrl = in.readString();
      result.query = in.readString();
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ImageResult> CREATOR = new ImageResultCreator();

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(srcUrl);
    out.writeString(thumbnailUrl);
    out.writeString(title);
    out.writeString(pageUrl);
    out.writeString(query);
  }

  @Override
  public String toString() {
    return new Gson().toJson(this);
  }
}
