/*
 * Exercises the crayon colouring screen end to end under Robolectric, always on the same 200x200
 * picture drawn in code. Each test goes through open(), which hands the picture over the way
 * compose does, starts CrayonActivity from the captured intent and draws its view once so that the
 * picture-to-screen matrices exist. drag() then turns picture coordinates into screen touches
 * through those matrices, and awaitMask() runs the main looper until the mask render has
 * delivered. Colour checks use loose channel margins rather than exact values, because the
 * rendered art is shaded.
 */
package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.util.ImageFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/**
 * Native graphics mode makes Canvas drawing and getPixel produce real pixels, which every colour
 * assertion here depends on. The fixed screen qualifier keeps the view size, and so the brush size
 * in picture units, the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CrayonTest {

	static final int YELLOW = Color.rgb(230, 210, 60), BLUE = Color.rgb(30, 40, 160);

	/** A 200x200 yellow picture with a blue square at 60..139. */
	static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(YELLOW);
		Paint p = new Paint();
		p.setColor(BLUE);
		new Canvas(b).drawRect(60, 60, 140, 140, p);
		return b;
	}

	@Before
	public void setUp() {
		// Before each test, storage is reported mounted and the write permission is granted, so
		// code that checks either one proceeds as it would on a device with storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Mask tasks run their background part at once; their results come on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Runs every task queued on the main looper, including the posted results of mask tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the picture as crayon art the way compose does, and draws the view once. */
	static CrayonActivity open() {
		// A plain Activity acts as the caller. saveAndEdit only has to start an activity from it,
		// and the intent it started is then fed to a real CrayonActivity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CrayonActivity.saveAndEdit(host, picture(), "tag");
		Intent it = shadowOf(host).getNextStartedActivity();
		CrayonActivity a = Robolectric.buildActivity(CrayonActivity.class, it).setup().get();
		// Idling before the draw lets work posted during setup finish, so the view is drawn with
		// its picture in place.
		idle();
		draw(a);
		return a;
	}

	static CrayonView view(Activity a) {
		return (CrayonView) a.findViewById(R.id.snapView1);
	}

	/** Draws the crayon view, which sets up its picture-to-screen matrices. */
	static void draw(Activity a) {
		CrayonView v = view(a);
		// Drawing into an offscreen bitmap of the view's own size runs its drawing code without a
		// window.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Touches the view along picture points (x, y0..y1), one event per 10 ms. */
	static void drag(CrayonView v, float x, float y0, float y1) {
		// Sends 15 evenly spaced events that all share one down time. For example, with y0=80 and
		// y1=120 each step is 40/14, about 2.86, so i=7 lands on y=100.
		int n = 15;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < n; i++) {
			float[] pt = { x, y0 + (y1 - y0) * i / (n - 1) };
			// mapPoints converts the array in place, so callers pass picture coordinates and the
			// view receives screen coordinates.
			v.currentMatrix.mapPoints(pt);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pt[0], pt[1], 0));
			// Advancing the clock 10 ms after each event gives the view real elapsed time between
			// its move samples.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Lets the mask task finish. */
	static void awaitMask(CrayonView v) {
		idle();
		// A null renderTask together with a present mask is taken as the sign that the task
		// finished and delivered its result. The test asserts this rather than waiting, so it
		// fails at once if one idle was not enough.
		assertNull(v.renderTask);
		assertTrue(v.hasMask());
	}

	static boolean isRed(int c) {
		// Red must beat both green and blue by more than 60. Color.RED (255, 0, 0) passes, and a
		// grey such as (128, 128, 128) fails.
		return Color.red(c) > Color.green(c) + 60 && Color.red(c) > Color.blue(c) + 60;
	}

	static boolean isGreen(int c) {
		return Color.green(c) > Color.red(c) + 60 && Color.green(c) > Color.blue(c) + 60;
	}

	/**
	 * The button is expected to raise a confirmation AlertDialog. The first idle lets the dialog
	 * show, and the second lets the work posted by the positive button run.
	 */
	static void clickAndConfirm(Activity a, int buttonId) {
		a.findViewById(buttonId).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** P1: compose's gallery import reaches the picker; the picked picture becomes crayon art. */
	@Test
	public void openContentPicksFromTheGalleryAndShowsThePictureAsCrayonArt() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the gallery source string is passed. The started CrayonActivity launches the
		// ACTION_PICK itself, which the test reads back from it.
		CrayonActivity.openContent(host, "com.dalrivik.IMPORT_SOURCE_GALLERY");
		CrayonActivity a = Robolectric.buildActivity(CrayonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The picture is saved to a cache file and returned to the picker request as a file URI,
		// the way a gallery result would arrive.
		File file = ImageFileUtils.getCacheFile(a, "picked.png");
		assertTrue(ImageFileUtils.saveAsPng(picture(), file));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();

		Bitmap art = view(a).srcBitmap;
		assertEquals(200, art.getWidth());
		// Grey shading (no colour of its own), a dark line along the square's edge.
		int inside = art.getPixel(100, 100), outside = art.getPixel(20, 20), edge = art.getPixel(60, 100);
		// A red-to-blue difference of at most 2 means grey. Inside the square must be darker than
		// outside, and the edge column at x=60 darker than inside by more than 30.
		assertEquals(Color.red(inside), Color.blue(inside), 2);
		assertEquals(Color.red(outside), Color.blue(outside), 2);
		assertTrue(Color.red(inside) < Color.red(outside));
		assertTrue(Color.red(edge) < Color.red(inside) - 30);
	}

	/** P2: a red stroke inside the square and a green one outside colour up to the square's edge. */
	@Test
	public void strokesOfTwoColoursGiveTwoRegionsMeetingAtThePictureEdge() throws Exception {
		CrayonActivity a = open();
		CrayonView v = view(a);
		// mapRadius(30) converts a 30-pixel screen radius into picture units. The range pins the
		// brush scale that the stroke positions below rely on.
		float r = v.screenToImageMatrix.mapRadius(30);
		assertTrue("brush radius " + r, r > 22 && r < 40);

		a.applyBrushColor(Color.RED);
		// The red stroke runs down x=80 inside the square and the green one down x=50 outside it.
		// Each stroke waits for its mask, so the second one paints onto the finished first.
		drag(v, 80, 80, 120);
		awaitMask(v);
		a.applyBrushColor(Color.GREEN);
		drag(v, 50, 80, 120);
		awaitMask(v);

		Bitmap out = v.getResultBitmap();
		// The strokes' midpoint is x=65, the edge x=60: the colours meet at the edge.
		assertTrue(isRed(out.getPixel(63, 100)));
		assertTrue(isRed(out.getPixel(88, 100)));
		assertTrue(isGreen(out.getPixel(57, 100)));
		assertTrue(isGreen(out.getPixel(45, 100)));
		// Away from both strokes the picture stays uncoloured.
		assertFalse(isRed(out.getPixel(130, 30)) || isGreen(out.getPixel(130, 30)));
		// The clear button is expected to be shown once there is paint to clear.
		assertTrue(a.findViewById(R.id.clearButton).getVisibility() == View.VISIBLE);
	}

	/** P3: the palette sets the brush colour and closes; the pipette takes it back from the paint. */
	@Test
	public void paletteAndPipetteSetTheBrushColour() throws Exception {
		CrayonActivity a = open();
		CrayonView v = view(a);
		ViewGroup pickerLayout = (ViewGroup) a.findViewById(R.id.colorPickerLayout);
		// The first click hides the picker, so the picker starts out visible and the button
		// toggles it.
		a.findViewById(R.id.palletButton).performClick();
		assertEquals(View.GONE, pickerLayout.getVisibility());
		a.findViewById(R.id.palletButton).performClick();
		assertEquals(View.VISIBLE, pickerLayout.getVisibility());

		ColorPickerView picker = (ColorPickerView) pickerLayout.getChildAt(0);
		// The picker is touched one third across and halfway down. The test expects that point to
		// give a green brush and to close the picker.
		float x = picker.getWidth() / 3f, y = picker.getHeight() / 2f;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		int picked = v.getBrushColor();
		assertTrue(Integer.toHexString(picked), isGreen(picked));
		assertEquals(View.GONE, pickerLayout.getVisibility());
		assertEquals(picked, ((ColorDrawable) a.findViewById(R.id.palletButton).getBackground()).getColor());

		// A stroke in the picked colour goes down x=100, so the pipette point sampled below lies
		// on that paint.
		drag(v, 100, 80, 120);
		awaitMask(v);
		a.applyBrushColor(Color.RED);
		// With the brush switched to red, the pipette is expected to set mode value 3. A
		// zero-length drag at (100, 100) then samples the stroke, restores the picked colour and
		// returns to value 4, the same value P5 sees after leaving drag mode.
		a.findViewById(R.id.pipetteButton).performClick();
		assertEquals(3, v.touchMode);
		drag(v, 100, 100, 100);
		assertEquals(picked, v.getBrushColor());
		assertEquals(4, v.touchMode);
	}

	/** P4: magic colours the painting from the photo: blue in the square, yellow around it. */
	@Test
	public void magicColoursThePictureFromThePhoto() throws Exception {
		CrayonActivity a = open();
		CrayonView v = view(a);
		// Magic asks for confirmation. Its colouring arrives through the mask task, so awaitMask
		// must follow.
		clickAndConfirm(a, R.id.magicButton);
		awaitMask(v);
		Bitmap out = v.getResultBitmap();
		int inside = out.getPixel(100, 100), outside = out.getPixel(25, 25);
		// Inside the square, blue must beat red by 40. Outside it, red and green must both beat
		// blue by 40, as they do in the yellow.
		assertTrue(Integer.toHexString(inside), Color.blue(inside) > Color.red(inside) + 40);
		assertTrue(Integer.toHexString(outside), Color.red(outside) > Color.blue(outside) + 40
				&& Color.green(outside) > Color.blue(outside) + 40);
	}

	/** P5: move drags the picture, clear removes the paint, crop opens the cropper and comes back. */
	@Test
	public void dragClearAndCrop() throws Exception {
		CrayonActivity a = open();
		CrayonView v = view(a);
		a.findViewById(R.id.dragButton).performClick();
		// The drag button is expected to set mode value 2. A 30-unit drag down the picture must
		// move zoomCenter.y away from 0, and a second click leaves drag mode with value 4.
		assertEquals(2, v.touchMode);
		drag(v, 100, 100, 130);
		assertNotEquals(0, v.zoomCenter.y);
		a.findViewById(R.id.dragButton).performClick();
		assertEquals(4, v.touchMode);

		drag(v, 100, 80, 120);
		awaitMask(v);
		// Crop stays hidden while a mask exists and comes back once clear removes the mask.
		assertEquals(View.GONE, a.findViewById(R.id.cropButton).getVisibility());
		clickAndConfirm(a, R.id.clearButton);
		assertFalse(v.hasMask());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cropButton).getVisibility());

		// The cropper puts zoomView1 on screen. After toSnapViewButton, view(a) is looked up
		// afresh to check that the picture came back.
		a.findViewById(R.id.cropButton).performClick();
		idle();
		assertNotNull(a.findViewById(R.id.zoomView1));
		a.findViewById(R.id.toSnapViewButton).performClick();
		assertNotNull(view(a).srcBitmap);
	}

	/** P6: save spends 30 thumbs and sends the painted picture to compose; with too few it does not. */
	@Test
	public void saveSpendsThumbsAndComposesOrIsRefused() throws Exception {
		CrayonActivity a = open();
		// With only 10 thumbs, the confirmed save must start nothing and leave the activity open.
		SessionUtil.addThumbs(a, 10, true);
		clickAndConfirm(a, R.id.forwardButton);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		// The second half uses a fresh activity that has a red stroke painted.
		a = open();
		CrayonView v = view(a);
		a.applyBrushColor(Color.RED);
		drag(v, 100, 80, 120);
		awaitMask(v);
		// After starting with 40 thumbs, 10 must be left once the save goes through, so the save
		// spends 30. The saved file is decoded from the compose intent's URI and must be red where
		// the stroke ran.
		SessionUtil.addThumbs(a, 40, true);
		clickAndConfirm(a, R.id.forwardButton);
		assertEquals(10, SessionUtil.getStoredThumbs(a));
		Intent compose = shadowOf(a).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
		Bitmap saved = ImageFileUtils.decodeBitmap(RuntimeEnvironment.getApplication(), compose.getData(), 1000);
		assertTrue(isRed(saved.getPixel(100, 100)));
		assertTrue(a.isFinishing());
	}
}
