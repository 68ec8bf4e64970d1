package com.dalrivik.gson;

/**
 * These are compile-time constants that callers inline, so changing a value means recompiling
 * every user.
 */
public class GcmMessage {
	public static final String NEW_POST_ARRIVED = "New post arrived.";
	public static final String NEW_POST_FROM_FOLLOWINGS = "NewPostFromFollowings";
}
