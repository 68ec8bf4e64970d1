/*
 * Holds one comment with its numeric keys, text, thread key, creation time and optional author,
 * parsed from JSON and parcelled through UserCommentStubCreator.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserCommentStub implements Parcelable {
    private static String logTag = UserCommentStub.class.getName();
    /**
     * The key fields are boxed Longs, so they stay null until set; writeToParcel unboxes them.
     */
    Long key = null;
    Long createdUserKey;
    String comment;
    Long threadKey;
    long creationTimeMilli;
    SimpleUserStub createdUser;

    /**
     * All five scalar members are required, and a missing or mismatched one makes the method
     * return null. The author is parsed in its own try, so a bad createdUser only leaves that
     * field null.
     */
    public static UserCommentStub fromJson(JsonObject json) {
        UserCommentStub userCommentStub = new UserCommentStub();
        try {
            userCommentStub.key = json.get("key").getAsLong();
            userCommentStub.createdUserKey = json.get("createdUserKey").getAsLong();
            userCommentStub.comment = json.get("comment").getAsString();
            userCommentStub.threadKey = json.get("threadKey").getAsLong();
            userCommentStub.creationTimeMilli = json.get("creationTimeMilli").getAsLong();
            try {
                JsonElement userStub = json.get("createdUser");
                if (userStub != null) {
                    userCommentStub.createdUser = SimpleUserStub.fromJson(userStub.getAsJsonObject());
                }
            } catch (Exception e) {
                Log.e(logTag, "Error in parsing user." + e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error in parsing imageUnit." + e.toString());
            e.printStackTrace();
            userCommentStub = null;
        }
        return userCommentStub;
    }

    public static final Parcelable.Creator<UserCommentStub> CREATOR = new UserCommentStubCreator();

    public final Long getKey() {
        return key;
    }

    public final String getComment() {
        return comment;
    }

    public final long getCreationTimeMilli() {
        return creationTimeMilli;
    }

    public final SimpleUserStub getCreatedUser() {
        return createdUser;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * comment and createdUserKey must be non-null. intValue keeps only the low 32 bits, so a
     * createdUserKey of 5000000000 contributes 705032704.
     */
    public int hashCode() {
        return comment.hashCode() + createdUserKey.intValue();
    }

    /**
     * Unboxing the Long fields means each must be non-null here; the write order matches
     * UserCommentStubCreator.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.key);
        dest.writeLong(this.createdUserKey);
        dest.writeString(this.comment);
        dest.writeLong(this.threadKey);
        dest.writeLong(this.creationTimeMilli);
        dest.writeParcelable(this.createdUser, flags);
    }
}
