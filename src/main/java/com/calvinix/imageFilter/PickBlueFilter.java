/*
 * Selects blue by calling isolateHue, inherited from PickRedFilter, with Color.BLUE and 35; only
 * applyFilter and getName are overridden here.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PickBlueFilter extends PickRedFilter {
	
	private String tag = PickBlueFilter.class.getSimpleName();

	@Override
	final Bitmap applyFilter(Bitmap bitmap) {
		return isolateHue(bitmap, Color.BLUE, 35);
	}
	
	@Override
	public final String getName() {
		return "PickBlue";
	}

}
