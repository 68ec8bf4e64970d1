package com.dalrivik.shared;

/**
 * These are exact string values, including the spaces and the final period.
 * These are compile-time constants that callers inline, so changing a value means recompiling
 * every user.
 */
public class GcmMessage {
	public static final String NEW_POST_ARRIVED = "New post arrived.";
	public static final String NEW_POST_FROM_FOLLOWINGS = "NewPostFromFollowings";

}
