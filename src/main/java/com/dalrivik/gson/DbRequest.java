/*
 * Collects the parameters of one request into package-private fields and turns them into JSON with
 * toJson. Callers fill only the fields a given request needs through the setters, then call
 * toJson. Gson reads the fields directly by name, so the getters play no part in the output, and
 * renaming a field changes its JSON key. Boxed fields left null are left out of the JSON, while
 * primitive fields are always written, so an unset like, maxCount or securityLevel goes out as
 * false or 0.
 */
package com.dalrivik.gson;

import com.google.gson.Gson;

import java.util.List;

public class DbRequest {
	String			apkVersion;
	/**
	 * Boxed so the key can be absent from the JSON; the getter and the two setters convert between
	 * this and int.
	 */
	Integer blockType;
	String					category;
	String					comment;
	Long				commentKey;
	List<String>			components;
	Integer		count;
	String					encImageKey;
	String					encUserKey;
	Integer				end;
	/**
	 * endTimeMilli and startTimeMilli are primitive, so toJson always writes them, as 0 when never
	 * set.
	 */
	long					endTimeMilli;
	Boolean			follow;
	ImageUnitProxy			imageUnit;
	List<ImageUnitProxy> imageUnits;
	boolean					like;
	int						maxCount;
	String					method;
	String					myEncUserKey;
	String					nickname;
	Integer					numToRead;
	Integer			privacyLevel;
	String					query;
	int						securityLevel;
	ShareOptionsProxy		shareOptions;
	/**
	 * Kept apart from shareOptions above; each is written under its own key, so a request can
	 * carry one, both or neither.
	 */
	ShareOptionsProxy		shareOptionsProxy;
	Integer					start;
	long					startTimeMilli;
	String					tag;
	String					threadKey;
	UserProxy				user;

	public String getApkVersion() {
		return this.apkVersion;
	}

	/**
	 * Unboxes the field, so it throws NullPointerException if blockType was never set or was set
	 * to null; getCount, getEnd, getNumToRead and getStart behave the same way on their fields.
	 */
	public int getBlockType() {
		return this.blockType;
	}

	public String getCategory() {
		return this.category;
	}

	public String getComment() {
		return this.comment;
	}

	public Long getCommentKey() {
		return this.commentKey;
	}

	public List<String> getComponents() {
		return this.components;
	}

	public int getCount() {
		return this.count;
	}

	public String getEncImageKey() {
		return this.encImageKey;
	}

	public String getEncUserKey() {
		return this.encUserKey;
	}

	public int getEnd() {
		return this.end;
	}

	public long getEndTimeMilli() {
		return this.endTimeMilli;
	}

	public Boolean getFollow() {
		return this.follow;
	}

	public ImageUnitProxy getImageUnit() {
		return this.imageUnit;
	}

	public List<ImageUnitProxy> getImageUnits() {
		return this.imageUnits;
	}

	public int getMaxCount() {
		return this.maxCount;
	}

	public String getMethod() {
		return this.method;
	}

	public String getMyEncUserKey() {
		return this.myEncUserKey;
	}

	public String getNickname() {
		return this.nickname;
	}

	public int getNumToRead() {
		return this.numToRead;
	}

	public Integer getPrivacyLevel() {
		return this.privacyLevel;
	}

	public String getQuery() {
		return this.query;
	}

	public int getSecurityLevel() {
		return this.securityLevel;
	}

	public ShareOptionsProxy getShareOptions() {
		return this.shareOptions;
	}

	public ShareOptionsProxy getShareOptionsProxy() {
		return this.shareOptionsProxy;
	}

	public int getStart() {
		return this.start;
	}

	public long getStartTimeMilli() {
		return this.startTimeMilli;
	}

	public String getTag() {
		return this.tag;
	}

	public String getThreadKey() {
		return this.threadKey;
	}

	public UserProxy getUser() {
		return this.user;
	}

	public boolean isLike() {
		return this.like;
	}

	public void setApkVersion(final String apkVersion) {
		this.apkVersion = apkVersion;
	}

	/**
	 * The int overload boxes its argument, so setBlockType(3) stores 3. The Integer overload below
	 * is the one that accepts null, which clears the field so toJson drops the key.
	 */
	public void setBlockType(final int blockType) {
		this.blockType = blockType;
	}

	public void setBlockType(final Integer blockType) {
		this.blockType = blockType;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setCommentKey(final Long commentKey) {
		this.commentKey = commentKey;
	}

	public void setComponents(final List<String> components) {
		this.components = components;
	}

	/**
	 * Same int and Integer pair as setBlockType: a literal setCount(null) can only bind to the
	 * Integer overload and clears the field.
	 */
	public void setCount(final int count) {
		this.count = count;
	}

	public void setCount(final Integer count) {
		this.count = count;
	}

	public void setEncImageKey(final String encImageKey) {
		this.encImageKey = encImageKey;
	}

	public void setEncUserKey(final String encUserKey) {
		this.encUserKey = encUserKey;
	}

	public void setEnd(final int end) {
		this.end = end;
	}

	public void setEnd(final Integer end) {
		this.end = end;
	}

	public void setEndTimeMilli(final long endTimeMilli) {
		this.endTimeMilli = endTimeMilli;
	}

	public void setFollow(final Boolean follow) {
		this.follow = follow;
	}

	public void setImageUnit(final ImageUnitProxy imageUnit) {
		this.imageUnit = imageUnit;
	}

	public void setImageUnits(final List<ImageUnitProxy> imageUnits) {
		this.imageUnits = imageUnits;
	}

	public void setLike(final boolean like) {
		this.like = like;
	}

	public void setMaxCount(final int maxCount) {
		this.maxCount = maxCount;
	}

	public void setMethod(final String method) {
		this.method = method;
	}

	public void setMyEncUserKey(final String myEncUserKey) {
		this.myEncUserKey = myEncUserKey;
	}

	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	public void setNumToRead(final int numToRead) {
		this.numToRead = numToRead;
	}

	public void setNumToRead(final Integer numToRead) {
		this.numToRead = numToRead;
	}

	public void setPrivacyLevel(final Integer privacyLevel) {
		this.privacyLevel = privacyLevel;
	}

	public void setQuery(final String query) {
		this.query = query;
	}

	public void setSecurityLevel(final int securityLevel) {
		this.securityLevel = securityLevel;
	}

	public void setShareOptions(final ShareOptionsProxy shareOptions) {
		this.shareOptions = shareOptions;
	}

	public void setShareOptionsProxy(final ShareOptionsProxy shareOptionsProxy) {
		this.shareOptionsProxy = shareOptionsProxy;
	}

	public void setStart(final int start) {
		this.start = start;
	}

	public void setStart(final Integer start) {
		this.start = start;
	}

	public void setStartTimeMilli(final long startTimeMilli) {
		this.startTimeMilli = startTimeMilli;
	}

	public void setTag(final String tag) {
		this.tag = tag;
	}

	public void setThreadKey(final String threadKey) {
		this.threadKey = threadKey;
	}

	public void setUser(final UserProxy user) {
		this.user = user;
	}

	/**
	 * Uses a new Gson with default settings on each call, so null fields are skipped and no custom
	 * adapters apply. For example, after setMethod("x") and setCount(2) on a fresh object, the
	 * output holds method and count plus endTimeMilli, like, maxCount, securityLevel and
	 * startTimeMilli at their defaults.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
