/*
 * Plain data holder for one account record, read and written only through its getters and setters,
 * with no other logic.
 */
package com.dalrivik.gson;

public class AccountInfoProxy {
	private String	accountKey;
	private String	encodedKey;
	private String	id;
	/**
	 * Primitive, so an unset type reads as 0, where the other fields read as null.
	 */
	private int		type;
	private UserProxy	user;

	public String getAccountKey() {
		return this.accountKey;
	}

	public String getEncodedKey() {
		return this.encodedKey;
	}

	public String getId() {
		return this.id;
	}

	public int getType() {
		return this.type;
	}

	public UserProxy getUser() {
		return this.user;
	}

	public void setAccountKey(final String accountKey) {
		this.accountKey = accountKey;
	}

	public void setEncodedKey(final String encodedKey) {
		this.encodedKey = encodedKey;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setUser(final UserProxy user) {
		this.user = user;
	}
}
