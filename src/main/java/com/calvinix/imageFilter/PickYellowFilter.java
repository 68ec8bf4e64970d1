package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PickYellowFilter extends PickRedFilter {

	public PickYellowFilter() {
	}

	@Override
	public final String getName() {
		return "PickYellow";
	}
	
	/**
	 * Same fade as red with a 20 degree band: hues beyond 30 degrees from yellow become gray.
	 */
	@Override
    final Bitmap applyFilter(Bitmap src) {
        // Keep hues within 20 degrees of pure yellow, fade the rest toward gray
        return isolateHue(src, Color.YELLOW, 20);
    }

}
