/*
 * Holds one image record, mostly as plain fields with getters and setters. Tags and queries are
 * stored as lists. getTag/setTag and getQuery/setQuery give a single-value view of them: each
 * setter replaces the whole list with a one-item list, and each getter returns the first item.
 */
package com.dalrivik.gson;

import java.util.ArrayList;
import java.util.List;

public class ImageUnitProxy {

	String					adminTag;

	/**
	 * banned and securityLevel are int, so an unset value reads as 0.
	 */
	int						banned;

	UserProxy				createdUser;
	long					creationTimeMilli;

	String					encOwnerUserKey;

	long					likedCounter;

	List<String>			likedUsers;

	String					md5;

	String					originalUrl;

	PostInfoProxy			postInfo;

	List<String>			queries;

	int						securityLevel;

	String					strImageKey;

	List<String>			tags;

	String					uploadUrl;

	public String getAdminTag() {
		return this.adminTag;
	}

	public int getBanned() {
		return this.banned;
	}

	public UserProxy getCreatedUser() {
		return createdUser;
	}

	public long getCreationTimeMilli() {
		return this.creationTimeMilli;
	}

	public String getEncOwnerUserKey() {
		return this.encOwnerUserKey;
	}

	public long getLikedCounter() {
		return this.likedCounter;
	}

	public List<String> getLikedUsers() {
		return this.likedUsers;
	}

	public String getMd5() {
		return this.md5;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public PostInfoProxy getPostInfo() {
		return this.postInfo;
	}

	public List<String> getQueries() {
		return queries;
	}

	public String getQuery() {
		// A null or empty list gives "", unlike getTag, which gives null in the same case. A list
		// set by setQuery(null) holds one null item, so this then returns null.
		return queries != null && !queries.isEmpty() ? queries.get(0) : "";
	}

	public int getSecurityLevel() {
		return this.securityLevel;
	}

	public String getStrImageKey() {
		return strImageKey;
	}

	public String getTag() {
		// With tags ["a", "b"] this returns "a"; the later items are reachable only through
		// getTags.
		return tags != null && !tags.isEmpty() ? tags.get(0) : null;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setAdminTag(final String adminTag) {
		this.adminTag = adminTag;
	}

	public void setBanned(final int banned) {
		this.banned = banned;
	}

	public void setCreatedUser(final UserProxy createdUser) {
		this.createdUser = createdUser;
	}

	public void setCreationTimeMilli(final long creationTimeMilli) {
		this.creationTimeMilli = creationTimeMilli;
	}

	public void setEncOwnerUserKey(final String encOwnerUserKey) {
		this.encOwnerUserKey = encOwnerUserKey;
	}

	public void setLikedCounter(final long likedCounter) {
		this.likedCounter = likedCounter;
	}

	public void setLikedUsers(final List<String> likedUsers) {
		this.likedUsers = likedUsers;
	}

	public void setMd5(final String md5) {
		this.md5 = md5;
	}

	public void setOriginalUrl(final String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public void setPostInfo(final PostInfoProxy postInfo) {
		this.postInfo = postInfo;
	}

	public void setQueries(final List<String> queries) {
		this.queries = queries;
	}

	public void setQuery(final String query) {
		// Builds a new list rather than adding to the current one, so a list passed earlier to
		// setQueries is left as it was and any previous queries are dropped.
		queries = new ArrayList<>();
		queries.add(query);
	}

	public void setSecurityLevel(final int securityLevel) {
		this.securityLevel = securityLevel;
	}

	public void setStrImageKey(final String strImageKey) {
		this.strImageKey = strImageKey;
	}

	public void setTag(final String tag) {
		// A null tag is ignored and the current tags stay. A non-null tag replaces them, so ["a",
		// "b"] becomes ["c"] after setTag("c").
		if (tag != null) {
			tags = new ArrayList<>();
			tags.add(tag);
		}
	}

	public void setTags(final List<String> tags) {
		this.tags = tags;
	}

	public void setUploadUrl(final String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

}
