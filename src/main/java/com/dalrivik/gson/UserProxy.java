/*
 * Holds a user's profile as private fields read and written only through getters and setters that
 * store and return values unchanged. No method derives one field from another, so the counters,
 * the followers list and the keys can disagree unless callers keep them in step. Nothing is
 * validated: strings and the list may be null, and counters may be negative.
 */
package com.dalrivik.gson;

import java.util.List;

public class UserProxy {
	private String encUserKey;
	private String firstName;
	private int followersCounter;
	private int followingsCounter;
	private String lastName;
	private String nickName;
	private int postCounter;
	private String profileEncImageKey;
	private String statusTag;
	private long creationTimeMicro;
	/**
	 * The list is stored by reference in setFollowers and returned the same way by getFollowers,
	 * so changes to it through either side affect this object.
	 */
	private List<String> followers;
	private int storedThumbs;

	public long getCreationTimeMicro() {
		return creationTimeMicro;
	}

	public String getEncUserKey() {
		return encUserKey;
	}

	public String getFirstName() {
		return firstName;
	}

	public List<String> getFollowers() {
		return this.followers;
	}

	/**
	 * Not computed from followers; for example a followers list of 3 entries can sit beside a
	 * followersCounter of 0 if only setFollowers was called.
	 */
	public int getFollowersCounter() {
		return followersCounter;
	}

	public int getFollowingsCounter() {
		return followingsCounter;
	}

	public String getLastName() {
		return lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPostCounter() {
		return postCounter;
	}

	public String getProfileEncImageKey() {
		return profileEncImageKey;
	}

	public String getStatusTag() {
		return statusTag;
	}

	public int getStoredThumbs() {
		return storedThumbs;
	}

	public void setCreationTimeMicro(long creationTimeMicro) {
		this.creationTimeMicro = creationTimeMicro;
	}

	public void setEncUserKey(String encUserKey) {
		this.encUserKey = encUserKey;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFollowers(List<String> followers) {
		this.followers = followers;
	}

	public void setFollowersCounter(int followersCounter) {
		this.followersCounter = followersCounter;
	}

	public void setFollowingsCounter(int followingsCounter) {
		this.followingsCounter = followingsCounter;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * The parameter is spelled nickname while the field is nickName; only the field is read back
	 * by getNickName.
	 */
	public void setNickName(String nickname) {
		this.nickName = nickname;
	}

	public void setPostCounter(int postCounter) {
		this.postCounter = postCounter;
	}

	public void setProfileEncImageKey(String profileEncImageKey) {
		this.profileEncImageKey = profileEncImageKey;
	}

	public void setStatusTag(String statusTag) {
		this.statusTag = statusTag;
	}

	public void setStoredThumbs(int storedThumbs) {
		this.storedThumbs = storedThumbs;
	}
}
