/*
 * Represents a user's key, nickname, creation time, profile image key, status tag, follower keys
 * and post count, built from JSON or from a UserProxy and passed through parcels. The parcel round
 * trip is split between writeToParcel here and readFromParcel, which SimpleUserStubCreator calls
 * on a new instance.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.dalrivik.gson.UserProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleUserStub implements Parcelable {
    private static String logTag = SimpleUserStub.class.getName();
    private String userKey = null;
    private String nickName = null;
    private long creationTime = 0;
    private String profileImageKey = null;
    private String statusTag = null;
    private List<String> followers;
    private int postCounter = 0;

    /**
     * key, nick and time are required. A missing one, or any type mismatch, is caught and the
     * method returns null instead of throwing, so callers must check for null.
     */
    public static SimpleUserStub fromJson(JsonObject json) {
        SimpleUserStub simpleUserStub = new SimpleUserStub();
        try {
            simpleUserStub.userKey = json.get("key").getAsString();
            simpleUserStub.nickName = json.get("nick").getAsString();
            simpleUserStub.creationTime = json.get("time").getAsLong();
            JsonElement statusTag = json.get("tag");
            if (statusTag != null && !(statusTag instanceof JsonNull)) {
                simpleUserStub.statusTag = statusTag.getAsString();
            }
            JsonElement profile = json.get("profile");
            if (profile != null && !(profile instanceof JsonNull)) {
                simpleUserStub.profileImageKey = profile.getAsString();
            }
            // followers stays null when the member is absent, but becomes a list, possibly empty,
            // when it is present.
            JsonElement followers = json.get("followers");
            if (followers != null) {
                List<String> followersList = new ArrayList<String>();
                Iterator<JsonElement> followersIterator = followers.getAsJsonArray().iterator();
                while (followersIterator != null && followersIterator.hasNext()) {
                    followersList.add(followersIterator.next().getAsString());
                }
                simpleUserStub.followers = followersList;
            }
            // postCounter defaults to 0 when "post_counter" is absent or JSON null.
            JsonElement postCounter = json.get("post_counter");
            if (postCounter != null && !(postCounter instanceof JsonNull)) {
                simpleUserStub.postCounter = postCounter.getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "error in parsing json.");
            simpleUserStub = null;
        }
        return simpleUserStub;
    }

    /**
     * Has no try, so any exception from the proxy's getters reaches the caller.
     */
    public static SimpleUserStub fromProxy(UserProxy userProxy) {
        SimpleUserStub simpleUserStub = new SimpleUserStub();
        simpleUserStub.creationTime = userProxy.getCreationTimeMicro();
        simpleUserStub.userKey = userProxy.getEncUserKey();
        simpleUserStub.nickName = userProxy.getNickName();
        simpleUserStub.profileImageKey = userProxy.getProfileEncImageKey();
        simpleUserStub.statusTag = userProxy.getStatusTag();
        simpleUserStub.followers = userProxy.getFollowers();
        simpleUserStub.postCounter = userProxy.getPostCounter();
        return simpleUserStub;
    }

    /**
     * The user key written first acts as a presence marker. When it reads back as null, nothing
     * else is read and the instance keeps its defaults.
     */
    public final SimpleUserStub readFromParcel(Parcel in) {
        String userKey= in.readString();
        if (userKey != null) {
            this.userKey = userKey;
            this.nickName = in.readString();
            this.creationTime = in.readLong();
            this.profileImageKey = in.readString();
            this.statusTag = in.readString();
            this.postCounter = in.readInt();

            ArrayList<String> tmpFollowers = new ArrayList<String>();
            in.readList(tmpFollowers, ArrayList.class.getClassLoader());
            this.followers = new ArrayList<String>(tmpFollowers);
        }
        return this;
    }

    public final String getUserKey() {
        return this.userKey;
    }

    public final String getNickName() {
        return nickName;
    }

    public final String getProfileImageKey() {
        return profileImageKey;
    }

    public final int getPostCounter() {
        return this.postCounter;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Sums the key's hash, the nickname's hash when present, and the post count; userKey must be
     * non-null. Example: a key hash of 50, no nickname and postCounter 4 give 54.
     */
    public int hashCode() {
        int hashCode = userKey.hashCode();
        if (nickName != null) {
            hashCode += nickName.hashCode();
        }
        hashCode += postCounter;
        return hashCode;
    }

    /**
     * Field order must match readFromParcel. A null followers list is written as null; otherwise a
     * copy is written as an ArrayList.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userKey);
        dest.writeString(nickName);
        dest.writeLong(creationTime);
        dest.writeString(profileImageKey);
        dest.writeString(statusTag);
        dest.writeInt(postCounter);
        dest.writeList((this.followers != null) ? new ArrayList<String>(this.followers) : null);
    }

    public static final Parcelable.Creator<SimpleUserStub> CREATOR = new SimpleUserStubCreator();
}
