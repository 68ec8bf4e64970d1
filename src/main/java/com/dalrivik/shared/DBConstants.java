/*
 * Groups int codes into two sets: PUBLIC to PRIVATE (0 to 2) and CLEAN to BAD_WORDS (0 to 10).
 */
package com.dalrivik.shared;

public class DBConstants {
	public final static int PUBLIC = 0;
	public final static int PROTECTED = 1;
	public final static int PRIVATE = 2;

	/**
	 * Values restart at 0 here, so the same number appears in both sets; an int such as 1 means
	 * PROTECTED or PORN only by context.
	 */
	public final static int CLEAN = 0;
	public final static int PORN = 1;
	public final static int SPAM = 2;
	public final static int STRONG_PORN = 3;
	public final static int INFERRED_PORN = 4;
	public static final int NEW_USER = 5;
	public static final int PORN_BY_OWNER_USER = 6;
	public static final int CLAIM_BY_OTHERS = 7;
	public static final int LOW_POST_USER = 8;
	public static final int HIGHLY_CLAIMED_USER = 9;
	public static final int BAD_WORDS = 10;

}
