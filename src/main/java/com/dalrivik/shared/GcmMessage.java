package com.dalrivik.shared;

/**
 * These are exact string values, including the spaces and the final period.
 */
public class GcmMessage {
	public static final String NEW_POST_ARRIVED = "New post arrived.";
	public static final String NEW_POST_FROM_FOLLOWINGS = "NewPostFromFollowings";

}
