/*
 * Carries a failed request's error text to Receiver.onFailure.
 */
package com.dalrivik.gson;

/**
 * Why a request failed, handed to Receiver.onFailure. Only the message is known on the client.
 */
public class ServerFailure {
	private String message;
	/**
	 * Only the constructor assigns a field, and it sets message alone, so a ServerFailure built
	 * here returns null from getExceptionType and getStackTraceString.
	 */
	private String exceptionType;
	private String stackTraceString;

	public ServerFailure(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	public String getStackTraceString() {
		return stackTraceString;
	}
}
