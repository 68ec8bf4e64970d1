/*
 * Rebuilds a UserCommentStub by reading the fields in the order its writeToParcel wrote them.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCommentStubCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        UserCommentStub userCommentStub = new UserCommentStub();
        // An empty parcel gives a stub whose boxed keys all stay null.
        if (in.dataAvail() != 0) {
            userCommentStub.key = in.readLong();
            userCommentStub.createdUserKey = in.readLong();
            userCommentStub.comment = in.readString();
            userCommentStub.threadKey = in.readLong();
            userCommentStub.creationTimeMilli = in.readLong();
            userCommentStub.createdUser = in.readParcelable(SimpleUserStub.class.getClassLoader());
        }
        return userCommentStub;
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserCommentStub[size];
    }
}
