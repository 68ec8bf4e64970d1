/*
 * Identity filter: applyFilter returns the same bitmap object it receives, with no copy made.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;

public class NormalFilter extends BaseFilter {
	
	private String tag = NormalFilter.class.getSimpleName();
	@Override
	final Bitmap applyFilter(Bitmap bitmap) {
		return bitmap;
	}

	@Override
	public final String getName() {
		return "Normal";
	}

}
