/*
 * Holds a post's thread key, component strings, reply count and creation time, built either from a
 * JSON object or from a PostInfoProxy and parcelled through PostInfoStubCreator.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.dalrivik.gson.PostInfoProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostInfoStub implements Parcelable {
    private static String logTag = PostInfoStub.class.getName();
    String threadKey;
    List<String> components;
    long replyCounter = 0;
    long creationTime = 0;

    /**
     * Has no try of its own, so a missing "time" or "reply" throws to the caller;
     * ImageUnitStub.fromJson catches that and leaves only its postInfo null. "thread" and "comp"
     * are optional and stay null when absent or JSON null.
     */
    public static PostInfoStub fromJson(JsonObject json) {
        PostInfoStub postInfo = new PostInfoStub();
        postInfo.creationTime = json.get("time").getAsLong();
        if (json.get("thread") != null && !(json.get("thread") instanceof JsonNull)) {
            postInfo.threadKey = json.get("thread").getAsString();
        }
        postInfo.replyCounter = json.get("reply").getAsInt();
        JsonElement components =  json.get("comp");
        if (components != null && !(components instanceof JsonNull)) {
            List<String> componentsList = new ArrayList<String>();
            Iterator<JsonElement> compIterator = components.getAsJsonArray().iterator();
            while (compIterator != null && compIterator.hasNext()) {
                componentsList.add(compIterator.next().getAsString());
            }
            postInfo.components = componentsList;
        }
        return postInfo;
    }

    public static PostInfoStub fromProxy(PostInfoProxy postInfoProxy) {
        PostInfoStub postInfo = new PostInfoStub();
        postInfo.creationTime = postInfoProxy.getCreationTimeMicro();
        postInfo.threadKey = postInfoProxy.getEncThreadKey();
        postInfo.replyCounter = postInfoProxy.getReplyCounter();
        postInfo.components = postInfoProxy.getEncComponents();
        return postInfo;
    }

    public final List<String> getComponents() {
        return components;
    }

    public final String getThreadKey() {
        return threadKey;
    }

    public final long getReplyCounter() {
        return replyCounter;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Starts from the hash of the class name and adds the thread key and each component. Reply
     * count and time are left out, so posts that differ only in those values hash alike.
     */
    public int hashCode() {
        int hashCode = PostInfoStub.class.getName().hashCode();
        if (threadKey != null) {
            hashCode += threadKey.hashCode();
        }
        if (components != null) {
            for (String component : components) {
                hashCode += component.hashCode();
            }
        }
        return hashCode;
    }

    /**
     * The order threadKey, replyCounter, components, creationTime must match the reads in
     * PostInfoStubCreator.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.threadKey);
        dest.writeLong(this.replyCounter);
        dest.writeList(this.components);
        dest.writeLong(this.creationTime);
    }

    public static final Parcelable.Creator<PostInfoStub> CREATOR = new PostInfoStubCreator();
}
