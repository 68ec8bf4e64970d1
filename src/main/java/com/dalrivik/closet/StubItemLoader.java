/*
 * Turns remote image stubs into closet items, linking each to a local image found by its MD5 hash
 * and saving the stub's metadata under that URI, all inside one database transaction.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;

import java.util.ArrayList;
import java.util.List;

public class StubItemLoader extends UriItemLoader {
	private static final String TAG = StubItemLoader.class.getSimpleName();

	private List<ImageUnitStub> stubs = null;
	
	private Activity activity = null;
	public StubItemLoader(Activity activity, List<ImageUnitStub> stubs) {
		super(activity);
		this.stubs = stubs;
		this.activity = activity;
	}
	
	@Override
	public final List<ClosetItem> loadItems() {
		List<ClosetItem> result = new ArrayList<ClosetItem>();
	
		// A null stub list yields an empty list without opening the database.
		if (stubs != null) {
			PatchDao patchDao = new PatchDao(activity);
			patchDao.open();
			
			patchDao.beginTransaction();
			for (ImageUnitStub stub : stubs) {
				ClosetItem item = new ClosetItem(stub);
				// Load URI from md5 hash value
				Uri uri = patchDao.findUriByHash(stub.getMd5());
				if (uri != null) {
					item.uri = uri;
					item.saveTo(patchDao);
				} else {
					// Unmatched stubs are still returned, with a null uri and nothing saved.
					Log.w(TAG,
							"ImageUnit failed to get URI for ImageKey: "
									+ stub.getImageKey()
									+ " This may be a new patch.");
				}
				
				result.add(item);
			}
			patchDao.setTransactionSuccessful();
			patchDao.endTransaction();
			patchDao.close();
		}
		
		return result;

	}
}
