package com.dalrivik.closet;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;

/**
 * The ClosetItem represents an image source that can be used for patch creation
 *
 */
@SuppressLint("UseValueOf")
public class ClosetItem implements Comparable {
	private static final String TAG = ClosetItem.class.getSimpleName();

	/**
	 *  Uri pointing to the image.
	 */
	public Uri uri = null;

	/**
	 *  Indicates whether this ClosetItem is selected. 
	 *  <code>selected == true</code>means the item is currently selected.
	 */
	public boolean selected = false;

	public String blobKey = null;
	
	public String originalQuery = null;
	
	public String originalUrl = null;
	
	public String tag = null;
	
	public String adminTag = null;
	
	public String originalAuthor = null;

	public String hash = null;
	
	public long latestUseTime;
	
	public long originalCreationTime;

	public int privacy;

	@Override
	public int compareTo(Object another) {
		// Sorts by latestUseTime, newest first. The long difference is reduced to its sign instead
		// of being cast to int. For example, another=200 and this=100 gives 1, so this item sorts
		// after.
		long compare = ((ClosetItem) another).latestUseTime - latestUseTime;
		if (compare > 0) {
			return 1;
		} else if (compare < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Create a new instance of closet item
	 * 
	 * @param uri Uri that points to the image location
	 */
	public ClosetItem(Uri uri) {
		super();
		this.uri = uri;
	}
	
	public ClosetItem(ImageUnitStub stub) {
		super();
		this.hash = stub.getMd5();
		this.blobKey = stub.getImageKey();
		this.tag = stub.getTag();
		this.adminTag = stub.getAdminTag();
		this.privacy = stub.getSecurityLevel();
		this.originalQuery = stub.getQuery(); 
		this.userId = stub.getUserKey();
		if (stub.getCreatedUser() != null)
			this.originalAuthor = stub.getCreatedUser().getNickName();
		else {
			// The author falls back to "Unknown" when the stub has no creating user.
			originalAuthor = "Unknown";
		}
		Log.d(TAG, String.format("Create item from imageUnit:  tag:%s, key: %s, privacy:%d, query: %s name: %s userId: %s adminTag: %s", 
				tag,
				blobKey,
				privacy,
				originalQuery,
				originalAuthor,
				userId,
				adminTag));
	}

	public ClosetItem(String blobKey) {
		this.blobKey = blobKey;
	}
	
	public String userId = null;
	public String imageResult = null;

	/**
	 * Persist this ClosetItem to storage so that it can be reloaded later
	 * @param patchDao PatchDao the item is written to
	 */
	public final void saveTo(PatchDao patchDao) {
		// Upserts the row keyed by uri. adminTag, privacy, userId and latestUseTime are not
		// written.
		ContentValues values = new ContentValues();
		values.put("blob_key", blobKey);
		values.put("hash", hash);
		values.put("tag", tag);
		values.put("original_creation_time", originalCreationTime);
		values.put("original_author", originalAuthor);
		values.put("original_query", originalQuery);
		values.put("originalUrl", originalUrl);
		values.put("image_result", imageResult);
		patchDao.updateOrInsert(this.uri, values);
	}
}
