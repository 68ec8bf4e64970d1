/*
 * Builds closet items for local picture files, optionally filtered by a query set with withQuery,
 * and fills each from its stored database row. loadItems lists the files and hands their file URIs
 * to buildItems, which also serves callers that already hold URIs. The result is sorted by latest
 * use.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.SearchException;
import com.dalrivik.util.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UriItemLoader {
	private static final String TAG = UriItemLoader.class.getSimpleName();

	protected Activity activity;
	
	private String query;

	
	
	public UriItemLoader(Activity activity) {
		this.activity = activity; 
	}

	
	public final UriItemLoader withQuery(String query) {
		this.query = query;
		return this;
	}

	/**
	 * Default returns the list unchanged, for subclasses to override.
	 */
	public List<ClosetItem> postProcess(List<ClosetItem> items) throws SearchException {
		return items;
	}
	
	public List<ClosetItem> loadItems() throws SearchException {
		File[] files = ImageFileUtils.listPictureFiles(query);
		
		// Set file list
		List<Uri> fileUris = new ArrayList<Uri>();
		if (files != null) {
			for (File file : files) {
				Uri uri = Uri.fromFile(file);
				fileUris.add(uri);
			}

		}
		return buildItems(fileUris);
	}
	
	public final List<ClosetItem> buildItems(List<Uri> uris) {
		PatchDao patchDao = new PatchDao(activity.getBaseContext());
		patchDao.open();

		List<ClosetItem> items = new ArrayList<ClosetItem>();
		// Assign information to ClosetItem
		
		for (Uri uri : uris) {
			ClosetItem item = new ClosetItem(uri);
			Cursor cursor = patchDao.queryColumn(item.uri,
					"latest_use_time,use_counter,tag,hash,blob_key,original_author,original_creation_time,original_query,originalUrl,image_result");
			// URIs with no stored row keep default fields, including latestUseTime 0.
			if (cursor != null) {
				item.latestUseTime = cursor.getLong(0);
				int counter = cursor.getInt(1);
				item.tag = cursor.getString(2);
				item.hash = cursor.getString(3);
				item.blobKey = cursor.getString(4);
				item.originalAuthor = cursor.getString(5);
				item.originalCreationTime = cursor.getLong(6);
				item.originalQuery = cursor.getString(7);
				item.originalUrl = cursor.getString(8);
				item.imageResult = cursor.getString(9);
				cursor.close();
			}
			Log.d(TAG,"Uri: " +item.uri
					+ " Tag: " + item.tag + " Query:" + item.originalQuery);
			items.add(item);

		}

		patchDao.close();
		
		// ClosetItem.compareTo orders by latestUseTime descending: for times 5 and 9, comparing 5
		// to 9 gives 9 - 5 = 4, so 9 comes first; items never used sort after those with positive
		// times.
		Collections.sort(items);

		return items;
		
	}


	
	
}
