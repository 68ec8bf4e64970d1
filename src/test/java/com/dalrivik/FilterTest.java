/*
 * Checks three image filters on small, hand-built inputs under Robolectric: the negative filter on
 * a solid bitmap, the misty filter on a two-tone bitmap, and the edge detector on a raw 3x3 ARGB
 * array.
 */
package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calvinix.imageFilter.MistyFilter;
import com.calvinix.imageFilter.NegativeFilter;
import com.lanvitec.filter.effects.DetectEdgesFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	@Test
	public void negativeFilterInvertsEachChannel() {
		Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.rgb(10, 100, 250));
		Bitmap result = new NegativeFilter().apply(source);
		assertNotNull(result);
		// Each channel becomes 255 minus itself: 255-10=245, 255-100=155, 255-250=5.
		assertEquals(Color.rgb(245, 155, 5), result.getPixel(1, 1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mistyFilterBrightensAndLowersContrast() {
		int[] pixels = new int[400 * 100];
		for (int i = 0; i < pixels.length; i++) {
			// The left 200 columns are grey 100 and the right 200 are grey 150, so the samples at
			// x=100 and x=300 each sit 100 pixels from the seam.
			pixels[i] = i % 400 < 200 ? Color.rgb(100, 100, 100) : Color.rgb(150, 150, 150);
		}
		Bitmap result = new MistyFilter().apply(Bitmap.createBitmap(pixels, 400, 100, Bitmap.Config.ARGB_8888));
		int dark = Color.red(result.getPixel(100, 50)), light = Color.red(result.getPixel(300, 50));
		// Both halves must end brighter than they began, and their gap must shrink from 50 to
		// under 35. The message shows both values when it fails.
		assertTrue(dark + " " + light, dark > 100 && light > 150 && light - dark < 35);
	}

	@Test
	public void detectEdgesClampsStrongEdgesAndKeepsFlatAreasBlack() {
		int black = 0xFF000000, white = 0xFFFFFFFF;
		// Column 0 is black and columns 1 and 2 are white in every row, so index 4, the centre,
		// borders the black column while index 5 sees only white around it.
		int[] pixels = { black, white, white, black, white, white, black, white, white };
		int[] out = new DetectEdgesFilter().apply(pixels, 3, 3);
		assertEquals(white, out[4]);
		assertEquals(black, out[5]);
	}
}
