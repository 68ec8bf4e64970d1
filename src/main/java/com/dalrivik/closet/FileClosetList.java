/*
 * Backs a closet with image files and the records PatchDao keeps for them. importUri copies an
 * image into the file given by cacheDir(), which subclasses supply, falling back to decoding and
 * re-encoding it as JPEG when the copy fails. It then carries the source's stored metadata over to
 * the new URI. removeItem and deleteSelected remove the backing file or content entry through
 * deleteUri along with the list entry.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.ImageResult;
import com.dalrivik.PreferenceActivity;
import com.dalrivik.util.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileClosetList extends ClosetList {
	private static final String TAG = FileClosetList.class.getSimpleName();
	FileClosetList(Activity parent) {
		super(parent);

	}

	private void deleteUri(Uri uri) {
		String scheme = uri.getScheme();
		Log.d(TAG, "Uri scheme: " + scheme);
		// File URIs delete the file and drop its database row only if the file was removed;
		// content URIs go through the content resolver; other schemes are left alone.
		if (scheme.equals("file")) {
			String path = uri.getPath();
			if (path == null) {
				Log.e(TAG, "path is null");
				return;
			}
			
			boolean deleted = new File(path).delete();
			if (deleted)
			{
				PatchDao patchDao = new PatchDao(activity);
				patchDao.open();
				patchDao.deleteUri(uri);
				patchDao.close();
			} else {
				Log.d(TAG,"Fail to delete file: " +path);
			}
		} else if (scheme.equals("content")) {
			activity.getContentResolver().delete(uri, null, null);
		}
	}
	
	@Override
	public final Uri importUri(Uri uri) {
		Log.d(TAG, "Uri: " + uri.getScheme() + "," + uri.getPath());
		File cacheDir = cacheDir();
		try {
			String filePath = ImageFileUtils.getRealPathFromUri(activity, uri);
			File file = new File(filePath);
			ImageFileUtils.copyFile(file, cacheDir);
			Log.d(TAG, String.format("Success in copying file from %s to %s.", file.getPath(), cacheDir.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
			
			Log.w(TAG, "Fail in copying file.");
			// Try to obtain Bitmap from Uri and then write to file
			try {
				// Fallback: decode at the scaled patch quality and write JPEG; if that also fails,
				// null tells the caller nothing was imported.
				int scaledSize = PreferenceActivity.getScaledPatchQuality(activity);
				Bitmap resultBitmap = ImageFileUtils.decodeBitmap(activity, uri, scaledSize);
				ImageFileUtils.saveAsJpeg(resultBitmap, cacheDir);
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.e(TAG, "Fail in bitmap store.");
				return null;
			}
		}

		// Both copy paths wrote to the cacheDir() file, so the imported URI points at it.
		Uri importedUri = Uri.fromFile(cacheDir);
		
		PatchDao patchDao = new PatchDao(activity);
		patchDao.open();
		// Set 'lastUseTime' on DB
		patchDao.recordUsage(importedUri);
		// When source and target differ, the tag, original URL, query and image result stored for
		// the source are copied to the new URI, each only when present.
		if (!uri.equals(importedUri)) {

			// Update tag
			String tag = null;
			Cursor cur = patchDao.queryColumn(uri, "tag");
			if (cur != null) {
				tag = cur.getString(0);
				Log.d(TAG, String.format("getTag Tag: %s", tag));
				cur.close();
			}

			if (tag != null) {
				patchDao.updateTag(importedUri, tag);

			}

			// Update URL
			String url = null;
			cur = patchDao.queryColumn(uri, "originalUrl");
			if (cur != null) {
				url = cur.getString(0);
				Log.d(TAG, String.format("URL: %s", url));
				cur.close();
			}

			if (url != null) {
				patchDao.updateOriginalUrl(importedUri, url);

			}
			
			// Update query
			String query = patchDao.getOriginalQuery(uri);
			if (query != null) {
				patchDao.updateQuery(importedUri, query);

			}
			
			// Update image result
			ImageResult imageResult = patchDao.getImageResult(uri);
			if (imageResult != null) {
				patchDao.updateImageResult(importedUri, imageResult);
			}
		}
		patchDao.close();
		return importedUri;
	}
	
	@Override
	public final void removeItem(int index) {
		deleteUri(items.get(index).uri);
		items.remove(index);
	}

	@Override
	public boolean isDeletable() {
		return true;
	}
	
	/**
	 * Deletes items that 'selected' is true
	 */
	@Override
	public final void deleteSelected() {
		Log.d(TAG, "deleteSelected. NumSelected: " + getSelectedItems().size());
		List<ClosetItem> tempArray = new ArrayList<ClosetItem>();

		Log.d(TAG, "OldSize: " + items.size());
		for (ClosetItem item : items) {
			if (item.selected) {
				Log.d(TAG, "selected: " + item.uri);
				deleteUri(item.uri);
			} else {
				Log.d(TAG, "not selected: " + item.uri);
				tempArray.add(item);
			}
		}
		// Building a new list instead of removing during iteration leaves the walked list
		// untouched; unselected items keep their old order.
		items = tempArray;
		Log.d(TAG, "Newsize: " + items.size());
	}

}
