package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calvinix.avatar.NativeImageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutTest {

	/** A 40x40 grey picture with a yellow square at 10..29 (20x20). */
	static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(90, 90, 100));
		new Canvas(b).drawRect(10, 10, 30, 30, paint(Color.rgb(240, 220, 40)));
		return b;
	}

	static Paint paint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		return p;
	}

	@Test
	public void snapGrowsKeepAndDiscardSeedsAlongThePictureEdges() {
		Bitmap seed = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(seed);
		c.drawRect(14, 14, 16, 16, paint(0xFF0000FF));
		c.drawRect(0, 0, 2, 2, paint(0xFFFF0000));
		NativeImageProcessor.snap(picture(), seed, 0);
		assertEquals(0xFF0000FF, seed.getPixel(10, 29));
		assertEquals(0xFF0000FF, seed.getPixel(29, 10));
		assertEquals(0xFFFF0000, seed.getPixel(9, 20));
		assertEquals(0xFFFF0000, seed.getPixel(39, 39));

		Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		NativeImageProcessor.edge(seed, out, 0xFF0000FF, 0xFFFF00FF, 1);
		assertEquals(0xFFFF00FF, out.getPixel(10, 20));
		assertEquals(0, out.getPixel(11, 20));
		assertEquals(0, out.getPixel(9, 20));
	}

	@Test
	public void seedsKeepTheirLabelsOnAFlatPicture() {
		Bitmap flat = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		flat.eraseColor(Color.GRAY);
		Bitmap seed = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		new Canvas(seed).drawRect(10, 10, 30, 30, paint(0xFF0000FF));
		seed.setPixel(39, 39, 0xFFFF0000);
		NativeImageProcessor.snap(flat, seed, 0);
		assertEquals(0xFF0000FF, seed.getPixel(10, 10));
		assertEquals(0xFF0000FF, seed.getPixel(29, 29));
	}

	@Test
	public void magicPaintSpreadsEachSeedColorOverItsRegion() {
		Bitmap seed = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		seed.eraseColor(Color.BLACK);
		seed.setPixel(20, 20, 0xFF33CC66);
		seed.setPixel(2, 2, 0xFFC8C8C8);
		NativeImageProcessor.magicPaint(picture(), seed, 80);
		assertEquals(0xFF33CC66, seed.getPixel(10, 10));
		assertEquals(0xFFC8C8C8, seed.getPixel(35, 20));
	}

	@Test
	public void boundIsExclusiveOnTheRightAndBottomAndNullWhenAllClear() {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		assertNull(NativeImageProcessor.bound(b, 0, false));
		b.setPixel(5, 7, 0x01000000);
		b.setPixel(12, 30, Color.WHITE);
		assertEquals(new Rect(5, 7, 13, 31), NativeImageProcessor.bound(b, 0, false));
	}
}
