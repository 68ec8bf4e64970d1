/*
 * Reads a PostInfoStub back in the order its writeToParcel used, and returns a blank stub for an
 * empty parcel.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class PostInfoStubCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        PostInfoStub postInfo = new PostInfoStub();
        if (in.dataAvail() != 0) {
            postInfo.threadKey = in.readString();
            postInfo.replyCounter = in.readLong();
            // readList appends into an existing list, so a fresh list is created first.
            postInfo.components = new ArrayList<String>();
            in.readList(postInfo.components, ArrayList.class.getClassLoader());
            postInfo.creationTime = in.readLong();
        }
        return postInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PostInfoStub[size];
    }
}
