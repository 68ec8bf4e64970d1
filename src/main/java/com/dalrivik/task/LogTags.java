/*
 * Holds a shared log tag, the class's simple name, for task classes.
 */
package com.dalrivik.task;

public class LogTags {
	static final String TAG = LogTags.class.getSimpleName();

	public LogTags() {
	}

}
