package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calvinix.imageFilter.NegativeFilter;
import com.lanvitec.filter.effects.DetectEdgesFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	@Test
	public void negativeFilterInvertsEachChannel() {
		Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.rgb(10, 100, 250));
		Bitmap result = new NegativeFilter().apply(source);
		assertNotNull(result);
		assertEquals(Color.rgb(245, 155, 5), result.getPixel(1, 1));
	}

	@Test
	public void detectEdgesClampsStrongEdgesAndKeepsFlatAreasBlack() {
		int black = 0xFF000000, white = 0xFFFFFFFF;
		int[] pixels = { black, white, white, black, white, white, black, white, white };
		int[] out = new DetectEdgesFilter().apply(pixels, 3, 3);
		assertEquals(white, out[4]);
		assertEquals(black, out[5]);
	}
}
