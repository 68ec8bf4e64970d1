package com.dalrivik.closet;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.PreferenceActivity;
import com.dalrivik.SearchException;
import com.dalrivik.util.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base closet. Most hooks return null, 0 or false, meaning the subclass does not support that
 * feature.
 */
public abstract class ClosetList {
	private static final String TAG = ClosetList.class.getSimpleName();
	List<ClosetItem> items = null;
	// Index
	private Map<String, ClosetItem> closetIndex = null; // closetIndex map takes
														// blob keys to ClosetItem
	Activity activity;

	ClosetList(Activity parent) {
		this.activity = parent;
	}

	/**
	 * Imports the image that a specific URI points to into this closet
	 * 
	 * @param uri
	 * @return URI of the imported image, or null when nothing was imported
	 */
	public Uri importUri(Uri uri) {
		return null;
	}

	/**
	 * Selects the ClosetItem. Do nothing if the ClosetItem does not belongs to
	 * this ClosetList
	 * 
	 * @param item
	 * @return Changed ClosetItem
	 */
	public final ClosetItem selectItem(ClosetItem item) {
		try {
			// ClosetItem does not override equals, so this matches only the very same instance.
			if (items.contains(item)) {
				item.selected = true;
				return item;
			}
		} catch (java.lang.IndexOutOfBoundsException e) {
			Log.e(TAG, "Out of bound error");
		}
		return null;
	}

	public void removeItem(int pos) {
	}

	public boolean isDeletable() {
		return false;
	}

	/**
	 * Returns null for any index outside the list, negative ones included.
	 */
	public final ClosetItem toggleSelection(int pos) {
		try {
			boolean selection = items.get(pos).selected;
			items.get(pos).selected = !selection;
			return items.get(pos);
		} catch (java.lang.IndexOutOfBoundsException e) {
			Log.e(TAG, "Out of bound error");
		}
		return null;
	}

	public void deleteSelected() {

	}

	/**
	 * Clear all selections and select only the index position item
	 * @param pos
	 * @return The item at the position
	 */
	public final ClosetItem selectOnly(int pos) {
		// Every item is deselected first, so an invalid pos still leaves nothing selected.
		clearSelection();
		try {
			items.get(pos).selected = true;
			return items.get(pos);
		} catch (java.lang.IndexOutOfBoundsException e) {
			Log.e(TAG, "Out of bound error");
		}
		
		return null;
	}

	public void reload() throws SearchException {

	}

	/**
	 * Returns a thumbnail representation of the closet item at the position
	 * @param pos
	 * @return
	 */
	public Drawable getThumbnail(int pos) {
		return null;
	}

	/**
	 * Returns the file where imported patches are going to be stored.
	 * @return
	 */
	File cacheDir() {
		return null;
	}

	/**
	 * Returns the ClosetItem at position
	 * @param pos
	 * @return The item, or null when the list is missing or 'pos' is past its end
	 */
	public final ClosetItem getItem(int pos) {
		ClosetItem item = null;
		// Only the upper bound is checked. A negative pos still throws from get().
		if (items == null) {
			Log.w(TAG, "closetItemList is null");
		} else if (pos < items.size()) {
			item = items.get(pos);
		}
		return item;
	}

	final void buildIndex() {
		if (items == null) {
			Log.w(TAG, "closetItemList is null");
		} else {
			Log.d(TAG, "Num closetItemList: " + items.size());
			// A fresh map is made on each call. Items without a blob key are left out, and with
			// duplicate keys the later item wins.
			closetIndex = new HashMap<String, ClosetItem>();
			for (ClosetItem l : items) {
				if (l.blobKey != null) {
					closetIndex.put(l.blobKey, l);
				}
			}

			Log.d(TAG, "closetIndex is built. Num keys: " + closetIndex.size());
		}

	}

	/**
	 * Returns a detailed patch representation of an item at position
	 * 
	 * @param pos
	 * @return An instance of Drawable for a detailed patch representation
	 */
	public Drawable getDrawable(int pos) {

		// The preference value caps the drawable's size, so it is not loaded at full resolution.
		int qualitySize = PreferenceActivity.getPatchQuality(activity);

		ClosetItem closetItem = items.get(pos);
		Drawable drawable = ImageFileUtils.createLimitedDrawable(activity, closetItem.uri, qualitySize);
		Log.d(TAG,"activePatch:" + items.get(pos).uri.getPath());
		
		return drawable;
	}

	/**
	 * Deselect all selected items
	 */
	public final void clearSelection() {
		// Requires items to be non-null.
		Iterator<ClosetItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			iterator.next().selected = false;
		}
	}

	/**
	 * Returns URI of a closet item at position 'pos'
	 * @param pos
	 * @return URI of the item
	 */
	public final Uri getUri(int pos) {
		return items.get(pos).uri;

	}

	/**
	 * Returns an array of ClosetItems that are marked as 'selected'
	 * 
	 * @return List of ClosetItems selected
	 */
	public final List<ClosetItem> getSelectedItems() {
		List<ClosetItem> selected = new ArrayList<ClosetItem>();
		for (ClosetItem item : items) {
			if (item.selected) {
				selected.add(item);
			}
		}

		Log.d(TAG,"getSelectedItems:" + selected.size());
		return selected;
	}

	public boolean supportsPreview() {
		return false;
	}

	public boolean isSelected(int pos) {
		return items.get(pos).selected;
	}

	/**
	 * Returns the size of closet items list
	 * 
	 * @return an integer that indicates size of the list. May return 0 when the
	 *         list is not initialized.
	 */
	public final int size() {
		// 0 covers both an empty list and one not yet loaded.
		return items != null ? items.size() : 0;
	}

	public void invertSelection(int pos) {
		items.get(pos).selected = !items.get(pos).selected;
	}
	public int getTextColor(int pos) {
		return 0;
	}
	
	public int getShadowColor(int pos) {
		return 0;
	}
	
	public int getStrokeColor(int pos) {
		return 0;
	}
	
	public int getFontId(int pos) {
		return 0;
	}
	
	/**
	 * Returns the drawable resource id of the item at position
	 * @param pos
	 * @return
	 */
	public int getResourceId(int pos) {
		return 0;
	}
	
}
