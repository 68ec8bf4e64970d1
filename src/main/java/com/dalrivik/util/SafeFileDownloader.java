/*
 * Same download as its parent, but cancel catches NetworkOnMainThreadException from disconnect, so
 * calling cancel on the main thread does not let it escape.
 */
package com.dalrivik.util;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.File;

public final class SafeFileDownloader extends FileDownloader {
	
	/**
	 * Uses the parent's class name, so both classes log under one tag.
	 */
	private static final String TAG = FileDownloader.class.getSimpleName();
	
	public SafeFileDownloader(String cookie, String url, File outputFile) {
		super(cookie, url, outputFile);
	}
	
	@Override
	public final void cancel() {
		Log.w(TAG, "download canceled: " + this.url);
		this.canceled = true;
		if (this.connection != null) {
			try {
				this.connection.disconnect();
			} catch (NetworkOnMainThreadException e) {
				Log.e(TAG, "Network on main thread.");
			}
			Log.w(TAG, "connection disconnect");
		}
	}
	
}
