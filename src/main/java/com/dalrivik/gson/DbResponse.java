package com.dalrivik.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply decoded by fromString. JSON keys map to fields by name, and keys missing from the reply
 * leave their fields null.
 */
public class DbResponse {

	/**
	 * Malformed JSON throws JsonSyntaxException. A null or empty string yields null instead of an
	 * empty response.
	 */
	public static DbResponse fromString(final String json) {
		return new Gson().fromJson(json, DbResponse.class);
	}

	AccountInfoProxy		accountInfo;
	String					exceptionType;
	ImageUnitProxy			imageUnit;
	List<ImageUnitProxy> imageUnits;
	/**
	 * Holds JSON text as a plain string. fromString does not decode it any further.
	 */
	String					json;
	String					message;
	String					stackTraceString;

	UserProxy				user;

	List<SimpleUserProxy>		users;

	public AccountInfoProxy getAccountInfo() {
		return this.accountInfo;
	}

	public String getExceptionType() {
		return this.exceptionType;
	}

	public ImageUnitProxy getImageUnit() {
		return this.imageUnit;
	}

	public List<ImageUnitProxy> getImageUnits() {
		return this.imageUnits;
	}

	public String getJson() {
		return this.json;
	}

	public String getMessage() {
		return this.message;
	}

	public String getStackTraceString() {
		return this.stackTraceString;
	}

	public UserProxy getUser() {
		return this.user;
	}

	public List<SimpleUserProxy> getUsers() {
		return users;
	}

	public void setAccountInfo(final AccountInfoProxy accountInfo) {
		this.accountInfo = accountInfo;
	}

	public void setExceptionType(final String exceptionType) {
		this.exceptionType = exceptionType;
	}

	public void setImageUnits(final List<ImageUnitProxy> imageUnits) {
		this.imageUnits = imageUnits;
	}

	public void setJson(final String json) {
		this.json = json;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setStackTraceString(final String stackTraceString) {
		this.stackTraceString = stackTraceString;
	}

	public void setUser(final UserProxy user) {
		this.user = user;
	}

}
