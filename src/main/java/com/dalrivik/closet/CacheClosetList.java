package com.dalrivik.closet;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SearchException;
import com.dalrivik.util.ImageFileUtils;

import java.io.File;

/**
 * A file closet whose items are provided by a UriItemLoader.
 */
public class CacheClosetList extends FileClosetList {
	private static final String TAG = CacheClosetList.class.getSimpleName();

	private UriItemLoader loader;
	
	public CacheClosetList(Activity parent, UriItemLoader loader) {
		super(parent);
		
		try {
			this.loader = loader;
			// A SearchException leaves items null, so size() returns 0 and getItem() returns
			// null.
			items = loader.loadItems();
		} catch (SearchException e) {
			Log.e(TAG, "Invalid exception.");
			e.printStackTrace();
		}
	}

	@Override
	public final void reload() throws SearchException {
		this.items = loader.loadItems();

		// The index is rebuilt after every load so blob-key lookups match the new list.
		buildIndex();
	}
	
	@Override
	final File cacheDir() {
		return ImageFileUtils.getBackgroundFile(activity);
	}
}
