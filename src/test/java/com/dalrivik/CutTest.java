package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calvinix.avatar.NativeImageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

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

	/** The snap layout's PatchView holding an 80x80 grey picture with a yellow disc (radius 20) at its centre. */
	static PatchView openSnapView() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.snap);
		shadowOf(Looper.getMainLooper()).idle();
		PatchView view = activity.findViewById(R.id.snapView1);
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(90, 90, 100));
		new Canvas(b).drawCircle(40, 40, 20, paint(Color.rgb(240, 220, 40)));
		view.setSrcBitmap(b);
		draw(view);
		return view;
	}

	static void draw(PatchView view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A touch at picture point (x, y), after wait ms. */
	static void touch(PatchView view, int action, float x, float y, long wait) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		float[] p = { x, y };
		view.currentMatrix.mapPoints(p);
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapOnTheObjectAndDoubleTapOnTheBackgroundCutsTheObjectOut() {
		PatchView view = openSnapView();
		touch(view, MotionEvent.ACTION_UP, 40, 40, 1000);
		touch(view, MotionEvent.ACTION_UP, 8, 8, 1000);
		touch(view, MotionEvent.ACTION_UP, 8, 8, 100);
		assertTrue(view.hasMask());
		Bitmap out = view.getCroppedBitmap();
		assertEquals(40, out.getWidth());
		assertEquals(40, out.getHeight());
		assertEquals(0, Color.alpha(out.getPixel(0, 0)));
		assertEquals(Color.rgb(240, 220, 40), out.getPixel(20, 20));
	}

	@Test
	public void aClockwiseLoopSelectsWhatItEncloses() {
		PatchView view = openSnapView();
		view.touchMode = 3;
		touch(view, MotionEvent.ACTION_DOWN, 15, 15, 0);
		for (float[] q : new float[][] { { 65, 15 }, { 65, 65 }, { 15, 65 } })
			touch(view, MotionEvent.ACTION_MOVE, q[0], q[1], 0);
		touch(view, MotionEvent.ACTION_UP, 15, 15, 0);
		Bitmap out = view.getCroppedBitmap();
		assertTrue(out.getWidth() > 50 && out.getWidth() < 58);
		assertEquals(0xFF5A5A64, out.getPixel(5, 5));
	}

	@Test
	public void zoomingScalesTheViewAndClearDropsTheMask() {
		PatchView view = openSnapView();
		float before = view.currentMatrix.mapRadius(1);
		view.zoomBy(1.5f);
		draw(view);
		assertEquals(1.5f * before, view.currentMatrix.mapRadius(1), 0.01f);
		touch(view, MotionEvent.ACTION_UP, 40, 40, 1000);
		assertTrue(view.hasMask());
		view.resetBitmaps();
		assertTrue(!view.hasMask());
	}
}
