/*
 * Builds ImageUnitStub records, which hold an image's keys, times, privacy level, like count and
 * likers, md5, tags, queries, admin tag, ban flag, optional post data, creator and comments. They
 * are built either from a JSON response or from ImageUnitProxy objects, and travel between Android
 * components as Parcelables. The public entry points fromJsonString and fromProxies walk a list
 * and hand each element to the private fromJson or fromProxy. Those in turn delegate nested parts
 * to PostInfoStub, SimpleUserStub and UserCommentStub. Parse failures are logged and turned into
 * null results instead of being thrown, but the scope of what becomes null differs per method.
 * writeToParcel and ImageUnitStubCreator must agree on field order, since a parcel carries no
 * field names.
 */
package com.dalrivik.Stub;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.PostInfoProxy;
import com.dalrivik.gson.UserProxy;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageUnitStub implements Parcelable {
    private static String logTag = ImageUnitStub.class.getName();
    String imageKey = null;
    String userKey;
    long creationTime = 0;
    /**
     * Filled from the JSON member "privacy" in fromJson.
     */
    int securityLevel = 0;
    long likedCounter = 0;
    /**
     * Starts as the constructor's empty list and is replaced wholesale by fromJson, fromProxy or
     * setLikedUsers.
     */
    private List<String> likedUsers = null;
    String md5 = null;
    private List<String> tags = null;
    private List<String> queries = null;
    String adminTag = null;
    int banned = 0;
    /**
     * Stays null unless fromJson finds a non-null "comments" member; fromProxy never sets it.
     */
    private List<UserCommentStub> comments = null;
    PostInfoStub postInfo = null;
    SimpleUserStub createdUser = null;

    /**
     * Starts the three string lists empty so fromJson and fromProxy can append to tags and queries
     * straight away, and getters see a list rather than null until something replaces it.
     */
    public ImageUnitStub() {
        tags = new ArrayList<String>();
        queries = new ArrayList<String>();
        likedUsers = new ArrayList<String>();
    }

    private static ImageUnitStub fromJson(JsonObject json) {
        ImageUnitStub imageUnitStub = new ImageUnitStub();
        try {
            // key, userKey, time, privacy, liked and md5 are required. Gson's JsonObject.get
            // returns null for an absent member, so the chained call throws, the outer catch logs
            // it and the whole method returns null.
            imageUnitStub.imageKey = json.get("key").getAsString();
            imageUnitStub.userKey = json.get("userKey").getAsString();
            imageUnitStub.creationTime = json.get("time").getAsLong();
            imageUnitStub.securityLevel = json.get("privacy").getAsInt();
            JsonElement uploadURL = json.get("upload");
            if (uploadURL != null) {
                uploadURL.getAsString();
            }
            imageUnitStub.likedCounter = json.get("liked").getAsInt();
            JsonElement likedUsers = json.get("likedUsers");
            // An absent or JSON-null likedUsers leaves the constructor's empty list in place.
            if (likedUsers != null && !(likedUsers instanceof JsonNull)) {
                imageUnitStub.likedUsers = new ArrayList<String>();
                Iterator<JsonElement> users = likedUsers.getAsJsonArray().iterator();
                while (users != null && users.hasNext()) {
                    imageUnitStub.likedUsers.add(users.next().getAsString());
                }
            }
            imageUnitStub.md5 = json.get("md5").getAsString();
            JsonElement tags = json.get("tags");
            if (tags != null) {
                Iterator<JsonElement> tagIterator = tags.getAsJsonArray().iterator();
                if (tagIterator != null && tagIterator.hasNext()) {
                    imageUnitStub.tags.add(tagIterator.next().getAsString());
                }
            }
            JsonElement queries = json.get("queries");
            if (queries != null) {
                Iterator<JsonElement> queryIterator = queries.getAsJsonArray().iterator();
                if (queryIterator != null && queryIterator.hasNext()) {
                    imageUnitStub.queries.add(queryIterator.next().getAsString());
                }
            }
            JsonElement adminTag = json.get("adminTag");
            if (adminTag != null && !(adminTag instanceof JsonNull)) {
                imageUnitStub.adminTag = adminTag.getAsString();
            }
            // banned stays 0 when the member is absent or JSON null.
            JsonElement banned = json.get("banned");
            if (banned != null && !(banned instanceof JsonNull)) {
                imageUnitStub.banned = banned.getAsInt();
            }
            // Each nested part has its own try, so a bad post, user or comments member only leaves
            // that field null or partly filled while the image itself is still returned.
            try {
                JsonElement postInfo = json.get("post");
                if (postInfo != null) {
                    imageUnitStub.postInfo = PostInfoStub.fromJson(postInfo.getAsJsonObject());
                }
            } catch (Exception e) {
                Log.e(logTag, "Error in parsing post." + e.toString());
                e.printStackTrace();
            }
            try {
                JsonElement userStub = json.get("user");
                if (userStub != null) {
                    // SimpleUserStub.fromJson catches its own errors and returns null, so
                    // createdUser can end up null without this catch ever running.
                    imageUnitStub.createdUser = SimpleUserStub.fromJson(userStub.getAsJsonObject());
                }
            } catch (Exception e) {
                Log.e(logTag, "Error in parsing user." + e.toString());
                e.printStackTrace();
            }
            try {
                JsonElement comments = json.get("comments");
                if (comments != null && !(comments instanceof JsonNull)) {
                    imageUnitStub.comments = new ArrayList<UserCommentStub>();
                    Iterator<JsonElement> commentsIterator = comments.getAsJsonArray().iterator();
                    while (commentsIterator != null && commentsIterator.hasNext()) {
                        imageUnitStub.comments.add(UserCommentStub.fromJson(commentsIterator.next().getAsJsonObject()));
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "Error in parsing comments." + e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error in parsing imageUnit." + e.toString());
            e.printStackTrace();
            imageUnitStub = null;
        }
        return imageUnitStub;
    }

    /**
     * Unlike fromJson there is no per-part try here, so an exception while converting the post or
     * creator discards the whole image and the method returns null.
     */
    private static ImageUnitStub fromProxy(ImageUnitProxy imageUnitProxy) {
        ImageUnitStub imageUnitStub = new ImageUnitStub();
        try {
            imageUnitStub.imageKey = imageUnitProxy.getStrImageKey();
            imageUnitStub.userKey = imageUnitProxy.getEncOwnerUserKey();
            imageUnitStub.creationTime = imageUnitProxy.getCreationTimeMilli();
            imageUnitStub.securityLevel = imageUnitProxy.getSecurityLevel();
            imageUnitProxy.getUploadUrl();
            imageUnitStub.likedCounter = imageUnitProxy.getLikedCounter();
            imageUnitStub.likedUsers = imageUnitProxy.getLikedUsers();
            imageUnitStub.adminTag = imageUnitProxy.getAdminTag();
            imageUnitStub.md5 = imageUnitProxy.getMd5();
            // The proxy's single query becomes the only element of queries; if that query is null,
            // the null is stored and getQuery returns it.
            imageUnitStub.queries.add(imageUnitProxy.getQuery());
            imageUnitStub.tags = imageUnitProxy.getTags();
            imageUnitStub.banned = imageUnitProxy.getBanned();

            PostInfoProxy postInfoProxy = imageUnitProxy.getPostInfo();
            if (postInfoProxy != null) {
                imageUnitStub.postInfo = PostInfoStub.fromProxy(postInfoProxy);
            }

            UserProxy userProxy = imageUnitProxy.getCreatedUser();
            if (userProxy != null) {
                imageUnitStub.createdUser = SimpleUserStub.fromProxy(userProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageUnitStub = null;
        }
        return imageUnitStub;
    }

    /**
     * The parse runs outside the try, so malformed text or a top level that is not an object
     * throws to the caller. Inside the try, a missing "images" member makes the chained call
     * throw, so the method returns null rather than an empty list. Example:
     * {"images":[A,{"key":1}]}, where A is a valid image, yields a one-element list, because the
     * second entry lacks userKey, fromJson returns null and the entry is skipped. By contrast,
     * {"images":[5]} returns null, because getAsJsonObject on a number throws here.
     */
    public static List<ImageUnitStub> fromJsonString(String string) {
        JsonParser parser = new JsonParser();
        JsonObject rep = parser.parse(new StringReader(string)).getAsJsonObject();
        List<ImageUnitStub> imagesList = new ArrayList<ImageUnitStub>();
        try {
            JsonArray images = rep.get("images").getAsJsonArray();
            if (images != null) {
                Iterator<JsonElement> iterator = images.iterator();
                while (iterator != null && iterator.hasNext()) {
                    JsonObject imageJson = iterator.next().getAsJsonObject();
                    if (imageJson != null) {
                        ImageUnitStub image = ImageUnitStub.fromJson(imageJson);
                        if (image != null) {
                            imagesList.add(image);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            e.printStackTrace();
            imagesList = null;
        }
        return imagesList;
    }

    /**
     * Null input gives null and an empty list gives an empty list. Each proxy maps to one entry in
     * the same order, and an entry whose conversion failed is kept as null.
     */
    public static List<ImageUnitStub> fromProxies(List<ImageUnitProxy> imageUnitProxies) {
        List<ImageUnitStub> result=null;
        if (imageUnitProxies == null) {
            result = null;
        } else {
            result = new ArrayList<ImageUnitStub>();
            for(ImageUnitProxy imageUnitProxy: imageUnitProxies) {
                result.add(ImageUnitStub.fromProxy(imageUnitProxy));
            }
        }
        return result;
    }

    /**
     * Android's Parcel machinery looks up this public static field by name to rebuild instances.
     */
    public static final Parcelable.Creator<ImageUnitStub> CREATOR = new ImageUnitStubCreator();

    public final long getCreationTime() {
        return this.creationTime;
    }

    public final void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public final void setLikedCounter(long likedCounter) {
        this.likedCounter = likedCounter;
    }

    public final String getImageKey() {
        return imageKey;
    }

    public final void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public final void setLikedUsers(List<String> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public final int getSecurityLevel() {
        return securityLevel;
    }

    public final void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public final String getUserKey() {
        return this.userKey;
    }

    public int describeContents() {
        return 0;
    }

    public final long getLikedCounter() {
        return likedCounter;
    }

    public final List<String> getLikedUsers() {
        return likedUsers;
    }

    public final String getMd5() {
        return md5;
    }

    /**
     * Returns the first query, or null when the list is null or empty; getTag below follows the
     * same rule for tags.
     */
    public final String getQuery() {
        return queries != null && queries.size() > 0 ? queries.get(0) : null;
    }

    /**
     * Sums the image key's hash, the like count cast to int, each liked user key's hash, each
     * comment text's hash, and the creator and post hashes; int addition wraps on overflow.
     * imageKey must be non-null here. Example: a key hash of 100, likedCounter 3 and one liked
     * user with hash 7 give 110 before the optional parts are added.
     */
    public int hashCode() {
        int hashCode = imageKey.hashCode() + (int) likedCounter;
        if (likedUsers != null) {
            for (String userKey : likedUsers) {
                hashCode += userKey.hashCode();
            }
        }
        if (comments != null) {
            for (UserCommentStub userCommentStub : comments) {
                hashCode += userCommentStub.getComment().hashCode();
            }
        }
        if (createdUser != null) {
            hashCode += createdUser.hashCode();
        }
        if (postInfo != null) {
            hashCode += postInfo.hashCode();
        }
        return hashCode;
    }

    public final String getTag() {
        return this.tags != null && this.tags.size() > 0 ? this.tags.get(0) : null;
    }

    public final String getAdminTag() {
        return adminTag;
    }

    public final PostInfoStub getPostInfo() {
        return postInfo;
    }

    public final SimpleUserStub getCreatedUser() {
        return createdUser;
    }

    public final int getBanned() {
        return banned;
    }

    public final List<UserCommentStub> getComments() {
        return comments;
    }

    /**
     * Writes the scalars first and then the two nested Parcelables. ImageUnitStubCreator reads the
     * same fields in exactly this order, so any change must be mirrored there. The lists and
     * comments are not written, so a rebuilt instance has the constructor's empty lists and null
     * comments.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adminTag);
        dest.writeString(this.imageKey);
        dest.writeString(this.userKey);
        dest.writeLong(this.creationTime);
        dest.writeInt(this.securityLevel);
        dest.writeLong(this.likedCounter);
        dest.writeString(this.md5);
        dest.writeInt(this.banned);
        dest.writeParcelable(this.postInfo, flags);
        dest.writeParcelable(this.createdUser, flags);
    }
}
