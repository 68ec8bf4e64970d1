/*
 * Tests the patch cutting screen at two levels: direct calls to NativeImageProcessor's snap, edge,
 * magicPaint and bound on small bitmaps built in code, and full PatchActivity runs driven by
 * touches. The activity tests share one path. open() hands a bitmap over as a search result would,
 * dismisses any help dialog the screen raised, and draws the view once. touch() then maps picture
 * coordinates through the view's currentMatrix and its window offset and sends them through the
 * activity. It waits a given time first, so single taps and double taps can be told apart. Mask
 * checks read PatchView.maskBitmap pixel by pixel.
 */
package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.calvinix.avatar.NativeImageProcessor;
import com.dalrivik.closet.PatchDao;
import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.util.ImageFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Native graphics mode makes getPixel return real drawn pixels, and the fixed qualifier keeps the
 * view size the same, so picture-to-screen mapping repeats from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CutTest {

	/**
	 * disc() and sky() use these colours, and the tests compare pixels against them exactly.
	 */
	static final int YELLOW = Color.rgb(240, 220, 40), GREY = Color.rgb(90, 90, 100);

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
		// Two 2x2 seeds are drawn in place: blue at 14..15 inside the yellow square and red at
		// 0..1 in the grey corner. snap then grows them in the same bitmap.
		Bitmap seed = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(seed);
		c.drawRect(14, 14, 16, 16, paint(0xFF0000FF));
		c.drawRect(0, 0, 2, 2, paint(0xFFFF0000));
		NativeImageProcessor.snap(picture(), seed, 0);
		// Blue must reach the square's far corners (10,29) and (29,10), while red holds (9,20),
		// one pixel outside the square, and the far corner (39,39). So the two labels meet exactly
		// at the colour edge.
		assertEquals(0xFF0000FF, seed.getPixel(10, 29));
		assertEquals(0xFF0000FF, seed.getPixel(29, 10));
		assertEquals(0xFFFF0000, seed.getPixel(9, 20));
		assertEquals(0xFFFF0000, seed.getPixel(39, 39));

		Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Only the outermost blue pixels are marked. (10,20), the first blue column, becomes
		// magenta, while (11,20) inside and (9,20) outside stay 0, fully transparent.
		NativeImageProcessor.edge(seed, out, 0xFF0000FF, 0xFFFF00FF, 1);
		assertEquals(0xFFFF00FF, out.getPixel(10, 20));
		assertEquals(0, out.getPixel(11, 20));
		assertEquals(0, out.getPixel(9, 20));
	}

	@Test
	public void seedsKeepTheirLabelsOnAFlatPicture() {
		// On a flat grey picture there is no edge to stop the red pixel at (39,39). The corners of
		// the seeded blue square 10..29 must still stay blue.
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
		// Two single-pixel seeds sit on black: green at (20,20) inside the yellow square and light
		// grey at (2,2) in the grey area. Each must fill its own region, out to the square's
		// corner (10,10) and to the grey point (35,20).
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
		// A fully transparent bitmap gives null. A pixel with alpha 1 already counts. The expected
		// Rect(5, 7, 13, 31) takes the smallest x and y, with right and bottom one past the last
		// set pixel: 12+1 and 30+1.
		assertNull(NativeImageProcessor.bound(b, 0, false));
		b.setPixel(5, 7, 0x01000000);
		b.setPixel(12, 30, Color.WHITE);
		assertEquals(new Rect(5, 7, 13, 31), NativeImageProcessor.bound(b, 0, false));
	}

	@Before
	public void setUp() {
		// Storage is reported mounted and write permission is granted before each test. Mask tasks
		// run their background part at once, with their results delivered on the main looper.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An 80x80 grey picture with a yellow disc (radius 20) at its centre. */
	static Bitmap disc() {
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(GREY);
		// A radius-20 disc at (40,40) covers 20..60, so a cut-out of it is 40x40.
		new Canvas(b).drawCircle(40, 40, 20, paint(YELLOW));
		return b;
	}

	/** Hands the picture to PatchActivity as a search result does, and draws its view once. */
	static ActivityController<PatchActivity> open(Bitmap picture) {
		// The controller is returned rather than the activity, so tests such as C7 keep lifecycle
		// control. The query "cat" passed here is what C3 later reads back from PatchDao.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PatchActivity.startEditingBitmap(host, picture, "cat");
		ActivityController<PatchActivity> c = Robolectric.buildActivity(PatchActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		idle();
		dismissHelp();
		draw(c.get());
		return c;
	}

	static void dismissHelp() {
		// HelpDialog.dialog is static and stays null when no help was shown. The idle lets the
		// dismissal finish before the view is drawn.
		if (HelpDialog.dialog != null) HelpDialog.dialog.dismiss();
		idle();
	}

	static PatchView view(Activity a) {
		return (PatchView) a.findViewById(R.id.snapView1);
	}

	static void draw(Activity a) {
		PatchView v = view(a);
		// Drawing into an offscreen bitmap of the view's size runs its drawing code, which sets up
		// currentMatrix for touch().
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** A touch at picture point (x, y), after wait ms, sent through the activity's window. */
	static void touch(Activity a, int action, float x, float y, long wait) {
		// The clock is advanced first, so wait is the gap since the previous event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		float[] p = { x, y };
		view(a).currentMatrix.mapPoints(p);
		int[] at = new int[2];
		// The view's offset in the window is added because Activity.dispatchTouchEvent takes
		// window coordinates and routes the event to the view under them.
		view(a).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0] + at[0], p[1] + at[1], 0));
		idle();
	}

	static void tap(Activity a, float x, float y, long wait) {
		touch(a, MotionEvent.ACTION_DOWN, x, y, wait);
		touch(a, MotionEvent.ACTION_UP, x, y, 0);
	}

	/** Taps the disc, double-taps the background. */
	static void cutDisc(Activity a) {
		// The first two taps each follow a 1000 ms gap, so they are separate single taps, one on
		// the disc and one on the background. The third follows the second after only 100 ms, so
		// the pair on (8,8) forms the double tap.
		tap(a, 40, 40, 1000);
		tap(a, 8, 8, 1000);
		tap(a, 8, 8, 100);
	}

	/**
	 * C1: camera, gallery and search hand their picture back to the activity, which shows it, the
	 * camera's also when the activity was recreated meanwhile.
	 */
	@Test
	public void cameraGalleryAndSearchImportsShowThePictureTheyReturn() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A camera activity is registered for ACTION_IMAGE_CAPTURE on the shadow package manager,
		// so the capture intent has something to resolve to.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "Camera";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		// Each source gets a fresh PatchActivity started from the host's intent. The intent that
		// activity starts is checked and then answered with a picture of the disc.
		for (String source : new String[] { "CAMERA", "GALLERY", "SEARCH" }) {
			PatchActivity.startImport(host, "com.dalrivik.IMPORT_SOURCE_" + source);
			PatchActivity a = Robolectric.buildActivity(PatchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
			Intent asked = shadowOf(a).getNextStartedActivity();
			Intent result = new Intent();
			if (source.equals("CAMERA")) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
				// The camera case writes the PNG to the EXTRA_OUTPUT URI the activity supplied and
				// returns no result data.
				try (OutputStream os = a.getContentResolver().openOutputStream((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
					disc().compress(Bitmap.CompressFormat.PNG, 100, os);
				}
				result = null;
			} else {
				File f = new File(a.getCacheDir(), source + ".png");
				ImageFileUtils.saveAsPng(disc(), f);
				result.setData(Uri.fromFile(f));
				// The gallery is asked with ACTION_PICK. Search is asked with no action but an
				// explicit ImageSearchActivity component.
				assertEquals(source.equals("GALLERY") ? Intent.ACTION_PICK : null, asked.getAction());
				assertEquals(source.equals("SEARCH"), asked.getComponent() != null && asked.getComponent().getClassName().equals(ImageSearchActivity.class.getName()));
			}
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
			idle();
			dismissHelp();
			// The disc centre must be YELLOW exactly, so the returned picture was shown without
			// rescaling or recolouring that pixel.
			assertEquals(YELLOW, view(a).srcBitmap.getPixel(40, 40));
		}

		// The system recreates the activity while the camera is open; the picture still shows.
		PatchActivity.startImport(host, "com.dalrivik.IMPORT_SOURCE_CAMERA");
		ActivityController<PatchActivity> c = Robolectric.buildActivity(PatchActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		Intent asked = shadowOf(c.get()).getNextStartedActivity();
		try (OutputStream os = c.get().getContentResolver().openOutputStream((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			disc().compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// The activity is recreated after the photo is written but before the result arrives. The
		// null-data result then goes to the new instance, so the picture can only come from the
		// output location the first instance chose.
		c.recreate();
		shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK, null);
		idle();
		dismissHelp();
		assertFalse(c.get().isFinishing());
		assertEquals(YELLOW, view(c.get()).srcBitmap.getPixel(40, 40));
	}

	/** A pick cancelled in the gallery closes the activity. */
	@Test
	public void aCancelledPickClosesTheActivity() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PatchActivity.startImport(host, "com.dalrivik.IMPORT_SOURCE_GALLERY");
		PatchActivity a = Robolectric.buildActivity(PatchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// A cancelled result with no data must finish the activity.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}

	/** C2: the crop view turns the picture a quarter and narrows it by its side handle. */
	@Test
	public void cropTurnsAndNarrowsThePicture() {
		// The top half is red and the bottom half blue.
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		new Canvas(b).drawRect(0, 40, 80, 80, paint(Color.BLUE));
		PatchActivity a = open(b).get();
		click(a, R.id.cropButton);
		CropView crop = a.findViewById(R.id.zoomView1);
		click(a, R.id.rotateImageButton);
		long t = SystemClock.uptimeMillis();
		int y = crop.cropRect.centerY();
		// The right crop handle is dragged 30 view pixels left at mid-height.
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, crop.cropRect.right, y, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, crop.cropRect.right - 30, y, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, crop.cropRect.right - 30, y, 0));
		click(a, R.id.toSnapViewButton);
		dismissHelp();
		Bitmap out = view(a).srcBitmap;
		// After the turn the picture must be narrower than tall. Blue in the left column and red
		// in the right column mean the bottom half moved to the left: a clockwise quarter turn.
		assertTrue(out.getWidth() < out.getHeight());
		assertEquals(Color.BLUE, out.getPixel(1, out.getHeight() / 2));
		assertEquals(Color.RED, out.getPixel(out.getWidth() - 2, out.getHeight() / 2));
	}

	/** C3, C6, C10: seeds cut the disc out; the saved PNG is recorded and handed to compose. */
	@Test
	public void seedsCutTheObjectAndSaveHandsAPngCutOutToCompose() throws Exception {
		PatchActivity a = open(disc()).get();
		// Cutting leaves a mask and shows the clear button. The forward button then saves and
		// hands the result over.
		cutDisc(a);
		assertTrue(view(a).hasMask());
		assertEquals(View.VISIBLE, a.findViewById(R.id.clearButton).getVisibility());
		click(a, R.id.forwardButton);

		Intent compose = shadowOf(a).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
		// The cut-out is read straight from the file path in the compose intent's URI.
		Bitmap out = BitmapFactory.decodeStream(new FileInputStream(compose.getData().getPath()));
		// The cut-out is 40x40, the disc's diameter. Its corner is fully transparent and its
		// centre (20,20) is the disc's yellow.
		assertEquals(40, out.getWidth());
		assertEquals(40, out.getHeight());
		assertEquals(0, Color.alpha(out.getPixel(0, 0)));
		assertEquals(YELLOW, out.getPixel(20, 20));
		// PatchDao must have recorded the search query given in open() against the saved URI.
		PatchDao dao = new PatchDao(a);
		dao.open();
		assertEquals("cat", dao.getOriginalQuery(compose.getData()));
		dao.close();
		assertTrue(a.isFinishing());
	}

	/** C4: a clockwise loop drawn in free-cut mode selects what it encloses. */
	@Test
	public void aClockwiseLoopSelectsWhatItEncloses() {
		PatchActivity a = open(disc()).get();
		click(a, R.id.freeCutButton);
		// The corners go (15,15) → (65,15) → (65,65) → (15,65) and back. With y growing downward,
		// that runs clockwise on screen.
		touch(a, MotionEvent.ACTION_DOWN, 15, 15, 0);
		for (float[] q : new float[][] { { 65, 15 }, { 65, 65 }, { 15, 65 } })
			touch(a, MotionEvent.ACTION_MOVE, q[0], q[1], 0);
		touch(a, MotionEvent.ACTION_UP, 15, 15, 0);
		Bitmap out = view(a).getCroppedBitmap();
		// The cut-out is about the loop's 50-unit span. Its pixel (5,5) sits near picture point
		// (20,20), 28 from the disc centre, so it is background. The loop keeps everything it
		// encloses, not just the disc.
		assertTrue(out.getWidth() > 50 && out.getWidth() < 58);
		assertEquals(GREY, out.getPixel(5, 5));
	}

	static final int PURPLE = Color.rgb(150, 60, 170), ORANGE = Color.rgb(245, 140, 30);

	/**
	 * A 320x200 sky that brightens row by row, a purple disc (radius 40) at (220, 100) and an
	 * orange diamond (half-diagonal 40) at (80, 100).
	 */
	static Bitmap sky() {
		// The row is i / 320, and each channel rises with it by integer division. Row 0 is (110,
		// 160, 220) and row 199 is (189, 219, 249).
		int[] px = new int[320 * 200];
		for (int i = 0; i < px.length; i++)
			px[i] = Color.rgb(110 + i / 320 * 80 / 200, 160 + i / 320 * 60 / 200, 220 + i / 320 * 30 / 200);
		// Bitmap.createBitmap from an int array gives an immutable bitmap, so a mutable copy is
		// made for the Canvas to draw on.
		Bitmap b = Bitmap.createBitmap(px, 320, 200, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(b);
		c.drawCircle(220, 100, 40, paint(PURPLE));
		Path diamond = new Path();
		diamond.moveTo(80, 60);
		diamond.lineTo(120, 100);
		diamond.lineTo(80, 140);
		diamond.lineTo(40, 100);
		diamond.close();
		c.drawPath(diamond, paint(ORANGE));
		return b;
	}

	/** Whether the mask keeps picture point (x, y). */
	static boolean kept(PatchView v, int x, int y) {
		// A mask pixel counts as kept when its blue is above 127 and above its red.
		int m = v.maskBitmap.getPixel(x, y);
		return Color.blue(m) > 127 && Color.blue(m) > Color.red(m);
	}

	/** Asserts that the mask keeps every pixel of colour, and no pixel where near is false. */
	static void assertKeeps(PatchView v, int colour, java.util.function.BiPredicate<Integer, Integer> near) {
		// missing counts pixels of the object left out, and strays counts kept pixels outside the
		// allowed region. Every pixel of the 320x200 picture is checked, and both counts must end
		// at 0.
		int missing = 0, strays = 0;
		for (int y = 0; y < v.srcBitmap.getHeight(); y++)
			for (int x = 0; x < v.srcBitmap.getWidth(); x++) {
				if (v.srcBitmap.getPixel(x, y) == colour && !kept(v, x, y))
					missing++;
				if (kept(v, x, y) && !near.test(x, y))
					strays++;
			}
		assertEquals("pixels of the object left out", 0, missing);
		assertEquals("kept pixels outside the allowed region", 0, strays);
	}

	/** Draws a loop of radius r round (cx, cy) in free-cut mode, clockwise on the screen. */
	static void loop(Activity a, float cx, float cy, float r) {
		click(a, R.id.freeCutButton);
		// The loop has 36 points, 10 degrees (π/18) apart, starting right of the centre. With y
		// growing downward, rising angles run clockwise on screen, and the final ACTION_UP back at
		// the start closes the loop.
		touch(a, MotionEvent.ACTION_DOWN, cx + r, cy, 0);
		for (int k = 1; k < 36; k++)
			touch(a, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(k * Math.PI / 18)), (float) (cy + r * Math.sin(k * Math.PI / 18)), 0);
		touch(a, MotionEvent.ACTION_UP, cx + r, cy, 0);
	}

	/**
	 * C4: on a gradient sky, a clockwise loop round the disc keeps the disc whole and nothing of
	 * the sky more than a few pixels outside the loop, and a loop just inside the disc's rim snaps
	 * out to it; a tap on the diamond keeps the diamond, and a drag from it into the sky adds only
	 * the drawn line.
	 */
	@Test
	public void aLoopOrATapOnAGradientSkyKeepsTheObjectAndNoSky() {
		PatchActivity a = open(sky()).get();
		PatchView v = view(a);
		// A width of 320 shows the picture was not downscaled, so the mask and picture coordinates
		// used below match the drawn shapes.
		assertEquals(320, v.srcBitmap.getWidth());
		// A loop of radius 46 round the radius-40 disc must keep the whole disc. Kept pixels may
		// reach 50 from the centre, which bounds the cut-out at about 100 each way.
		loop(a, 220, 100, 46);
		assertKeeps(v, PURPLE, (x, y) -> Math.hypot(x - 220, y - 100) <= 46 + 4);
		Bitmap out = v.getCroppedBitmap();
		assertTrue(out.getWidth() + "x" + out.getHeight(), out.getWidth() <= 102 && out.getHeight() <= 102);

		a = open(sky()).get();
		v = view(a);
		// A loop of radius 34 lies inside the rim at 40, yet the whole disc must be kept, so the
		// selection has to snap outward to the rim.
		loop(a, 220, 100, 34);
		assertKeeps(v, PURPLE, (x, y) -> Math.hypot(x - 220, y - 100) <= 40 + 4);

		a = open(sky()).get();
		v = view(a);
		// A single tap on the diamond's centre, after a long gap, must keep the diamond. Its area
		// is where |x-80| + |y-100| ≤ 40, and 4 pixels of slack are allowed.
		tap(a, 80, 100, 1000);
		assertKeeps(v, ORANGE, (x, y) -> Math.abs(x - 80) + Math.abs(y - 100) <= 40 + 4);

		a = open(sky()).get();
		v = view(a);
		// The press starts on the diamond and moves along y=100 to x=160 in 4-unit steps, 20 ms
		// apart. Beyond the diamond, kept pixels may only lie in a band up to x=172 and 12 either
		// side of the line.
		touch(a, MotionEvent.ACTION_DOWN, 80, 100, 1000);
		for (int x = 84; x <= 160; x += 4)
			touch(a, MotionEvent.ACTION_MOVE, x, 100, 20);
		touch(a, MotionEvent.ACTION_UP, 160, 100, 20);
		assertKeeps(v, ORANGE, (x, y) -> Math.abs(x - 80) + Math.abs(y - 100) <= 40 + 4 || (x <= 172 && Math.abs(y - 100) <= 12));
	}

	/** C5: the zoom button scales the view; in drag mode a drag pans it. */
	@Test
	public void zoomButtonAndDragModeZoomAndPanTheView() {
		PatchActivity a = open(disc()).get();
		PatchView v = view(a);
		// mapRadius(1) reads the current screen scale of one picture unit.
		float before = v.currentMatrix.mapRadius(1);
		click(a, R.id.zoomInButton);
		// The view is redrawn before the scale is measured, so currentMatrix reflects the zoom.
		draw(a);
		assertEquals(1.5f * before, v.currentMatrix.mapRadius(1), 0.01f);
		click(a, R.id.dragButton);
		// In drag mode, a 10-unit move right must push zoomCenter.x past 5.
		touch(a, MotionEvent.ACTION_DOWN, 40, 40, 0);
		touch(a, MotionEvent.ACTION_MOVE, 50, 40, 0);
		assertTrue(v.zoomCenter.x > 5);
	}

	/** C6: clear, once confirmed, drops the mask. */
	@Test
	public void clearDropsTheMaskOnceConfirmed() {
		PatchActivity a = open(disc()).get();
		cutDisc(a);
		dismissHelp();
		// Clear raises a confirmation. Only after the positive button is the mask gone and crop
		// shown again.
		click(a, R.id.clearButton);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(!view(a).hasMask());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cropButton).getVisibility());
	}

	/** C7: HD/SD re-opens the picture at the other size. */
	@Test
	public void qualityToggleReopensThePictureAtTheOtherSize() {
		Bitmap big = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
		ActivityController<PatchActivity> c = open(big);
		// A 1000x600 picture first opens 500 wide, and the quality toggle must reopen it 800 wide.
		assertEquals(500, view(c.get()).srcBitmap.getWidth());
		click(c.get(), R.id.qualityButton);
		dismissHelp();
		assertEquals(800, view(c.get()).srcBitmap.getWidth());
	}

	/** C8: with config on, the config button opens the debug menu, whose first item shows the seeds. */
	@Test
	public void configButtonOpensTheDebugMenuOnlyWhenConfigIsOn() {
		PatchActivity a = open(disc()).get();
		// By default the config button is hidden and onCreateOptionsMenu returns false. A
		// PopupMenu with no anchor serves only as a source of an empty Menu.
		assertEquals(View.GONE, a.findViewById(R.id.configButton).getVisibility());
		assertFalse(a.onCreateOptionsMenu(new PopupMenu(a, null).getMenu()));
		// Storing an account name in the prefs switches config on for a newly opened activity.
		SessionUtil.getPrefs(a).edit().putString("accountName", "tester1@mail.example").commit();
		a = open(disc()).get();
		click(a, R.id.configButton);
		Menu menu = new PopupMenu(a, null).getMenu();
		assertTrue(a.onCreateOptionsMenu(menu));
		// Running the menu's first item must turn the seed overlay on.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertTrue(view(a).isShowSeedOverlay());
	}

	/** C9: help shows the patch help page. */
	@Test
	public void helpButtonShowsThePatchHelp() {
		PatchActivity a = open(disc()).get();
		click(a, R.id.helpButton);
		assertTrue(HelpDialog.dialog.isShowing());
		// The help dialog must be showing and hold the do-not-show checkbox.
		assertTrue(HelpDialog.dialog.findViewById(R.id.doNotShowCheck) != null);
	}
}
