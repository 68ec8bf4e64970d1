package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PickGreenFilter extends PickRedFilter {

	public PickGreenFilter() {
	}

	@Override
	public final String getName() {
		return "PickGreen";
	}
	
	/**
	 * Same fade as red with a wider band: hues beyond 45 degrees from green become fully gray.
	 */
	@Override
    final Bitmap applyFilter(Bitmap src) {
        // Keep hues within 30 degrees of pure green, fade the rest toward gray
        return isolateHue(src, Color.GREEN, 30);
    }

}
