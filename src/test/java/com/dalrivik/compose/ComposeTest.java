/*
 * Robolectric tests of ComposeActivity, the picture editor. They run with native graphics and a
 * fixed 360x640 dp screen, so pixel reads and touch positions are real. Helpers write solid-colour
 * PNG patches into the patch folder, open the activity with storage mounted and write permission
 * granted, and close its start-up help dialog. Other helpers pick closet items and send one-finger
 * drags given in composition coordinates. Tests then check PatchComposeInfo's patches and active
 * patch, the layer list, started intents and saved files. The nested Media provider serves as the
 * media store, so gallery saves produce real files.
 */
package com.dalrivik.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import com.dalrivik.AppVersion;
import com.dalrivik.MainDrawerActivity;
import com.dalrivik.PatchActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.terlici.dragndroplist.DragNDropListView;
import java.time.Duration;

import com.dalrivik.R;
import com.dalrivik.util.ImageFileUtils;
import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ComposeTest {

	/**
	 * Runs everything already due on the paused main looper without advancing the clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a 60x40 patch of the colour into the patch closet folder. */
	static File patch(String name, int color) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AThumbCut_patch");
		// The folder may already exist, so the result is ignored.
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		// Asserting the save stops the test here if the file could not be written.
		assertTrue(ImageFileUtils.saveAsPng(b, f));
		return f;
	}

	static ComposeActivity open(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Write permission is granted before creation, so the activity can use storage from the
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ComposeActivity a = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		idle();
		// Any help dialog shown on start is closed with its positive button. That way a later
		// getLatestAlertDialog returns the dialogs the tests open themselves.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		if (help != null && help.isShowing()) {
			help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		return a;
	}

	/**
	 * Opens the closet tab first so closetList holds that tab's items, then clicks the item at
	 * position, passing the same value as its id.
	 */
	static void tapCloset(ComposeActivity a, int tab, int position) {
		a.findViewById(tab).performClick();
		idle();
		HorizontalListView list = (HorizontalListView) a.findViewById(R.id.closetList);
		list.performItemClick(null, position, position);
		idle();
	}

	static ComposeView view(ComposeActivity a) {
		ComposeView v = (ComposeView) a.findViewById(R.id.composeView);
		// Draws once into a throwaway bitmap the size of the view, so whatever onDraw computes is
		// in place before drag maps points through viewMatrix. A view with zero size makes
		// createBitmap throw.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		return v;
	}

	/** Touches the view with one finger from composition point (x0, y0) to (x1, y1). */
	static void drag(ComposeView v, float x0, float y0, float x1, float y1) {
		// n = 6 gives seven events: DOWN at i = 0, MOVE for i = 1 to 5, and UP at i = 6.
		int n = 6;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= n; i++) {
			// min(i, n - 1) keeps the UP on the end point. For example, x from 500 to 300 yields
			// 500, 460, 420, 380, 340, 300, 300. Equal start and end points make a tap.
			float[] pt = { x0 + (x1 - x0) * Math.min(i, n - 1) / (n - 1), y0 + (y1 - y0) * Math.min(i, n - 1) / (n - 1) };
			// Converts composition coordinates into view coordinates in place.
			v.viewMatrix.mapPoints(pt);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pt[0], pt[1], 0));
			// Advances the looper's clock 20 ms per event, so event times are spaced and delayed
			// gesture callbacks can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** K3-K8, K13: two patches, a background and a bubble; move, scale, tilt, mesh-warp, rotate, select, reorder, pin and hide layers, effects in their thumbnails, delete by dragging off. */
	@Test
	public void composesPatchesABackgroundAndABubble() throws Exception {
		patch("0a.png", Color.RED);
		patch("0b.png", Color.GREEN);
		ComposeActivity a = open(new Intent());
		PatchComposeInfo info = a.composeInfo;
		tapCloset(a, R.id.patchClosetButton, 0);
		PatchDrawInfo first = info.activePatch;
		ComposeView v = view(a);
		// The middle of a patch is its tilt control: a drag beside it moves the patch.
		drag(v, 500, 400, 300, 300);
		// The drag moves by (-200, -100), taking the offset from (400, 400) to (200, 300), within
		// 5.
		assertEquals(200, first.offset.x, 5);
		assertEquals(300, first.offset.y, 5);
		// Its bottom right control scales it.
		float scale = first.getScale();
		// Drags the bottom right control outward by (100, 67), which must grow the scale by more
		// than a fifth.
		drag(v, 387, 420, 487, 487);
		assertTrue(first.getScale() > scale * 1.2f);
		// Its centre control tilts it; its bottom left one starts a mesh warp, ended by a second tap;
		// its top right one rotates it.
		int x = first.offset.x, cy = first.offset.y, r = 13;
		android.graphics.Rect b = first.bounds;
		java.lang.reflect.Field tilt = PatchDrawInfo.class.getDeclaredField("skew"); // no getter
		tilt.setAccessible(true);
		// A 60-unit drag right from the centre control must leave a skew vector longer than 20.
		drag(v, x, cy, x + 60, cy);
		assertTrue(((android.graphics.PointF) tilt.get(first)).length() > 20);
		// A tap on the bottom left control enters mesh editing.
		drag(v, x + b.left + r, cy + b.bottom - r, x + b.left + r, cy + b.bottom - r);
		assertTrue(first.isEditing());
		// The mesh points are cloned because the patch updates its own array in place.
		float[] mesh = first.meshPoints.clone();
		drag(v, x - 40, cy, x, cy + 40);
		assertFalse(Arrays.equals(mesh, first.meshPoints));
		Thread.sleep(500); // sooner, a second tap is a double tap
		drag(v, x + b.left + r, cy + b.bottom - r, x + b.left + r, cy + b.bottom - r);
		assertFalse(first.isEditing());
		// Drags the top right control down to the middle of the right edge, which must rotate the
		// patch by about 30 degrees, within 15.
		drag(v, x + b.right - r, cy + b.top + r, x + b.right, cy);
		assertEquals(30, first.rotation, 15);
		tapCloset(a, R.id.patchClosetButton, 1);
		PatchDrawInfo second = info.activePatch;
		// The second patch starts where the first one did, so the same start point moves it by
		// (200, 100) to x 600.
		drag(v, 500, 400, 700, 500);
		assertEquals(600, second.offset.x, 5);
		tapCloset(a, R.id.backgroundClosetButton, 0);
		// The background lands at index 0, the bottom of the patch list, below both patches.
		assertTrue(info.patches.get(0).isBackground);

		tapCloset(a, R.id.bubbleClosetButton, 0);
		PatchDrawInfo bubble = info.activePatch;
		assertTrue(bubble.textMode);
		EditText text = (EditText) a.findViewById(R.id.bubbleText);
		assertEquals(View.VISIBLE, text.getVisibility());
		text.setText("Hello");
		idle();
		assertEquals("Hello", bubble.getText());
		// K7: with no font package installed, the font button leads to the store.
		a.findViewById(R.id.fontSelectButton).performClick();
		idle();
		AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.no_font_message), shadowOf(fonts).getMessage().toString());
		fonts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("OPEN_STORE_FRAGMENT", shadowOf(a).getNextStartedActivity().getStringExtra("INTENT_EXTRA_NAVIGATE"));
		// Four patches: the two closet patches, the background and the bubble.
		assertEquals(4, info.patches.size());

		// Tapping the first patch selects it; its layer row then goes on top.
		drag(v, 50, 300, 50, 300);
		assertEquals(first, info.activePatch);
		DragNDropListView layers = (DragNDropListView) a.findViewById(R.id.layerListView);
		assertEquals(4, layers.getAdapter().getCount());
		// Rows are top layer first: the bubble is row 0, the first patch row 2.
		// A long press on its row and a drag up to row 0 moves it on top.
		float y2 = layers.getChildAt(2).getTop() + 1, y = layers.getChildAt(0).getTop() + 1;
		layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y2, 0));
		// Holding for 1 s passes the long-press time, so the following move drags the row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
		layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// Patches run bottom first while rows run top first, so row 0 is patches index 3.
		assertEquals(first, info.patches.get(3));
		// Filtered negative, its thumbnail shows the filter only while Effects is checked.
		pickFilter(more(a, R.id.patchFilterButton), 11);
		((CheckBox) a.findViewById(R.id.layerEffectButton)).setChecked(true);
		idle();
		// Magenta is green's negative, so the same thumbnail pixel reads MAGENTA with Effects on
		// and GREEN with it off.
		assertEquals(Color.MAGENTA, ((BitmapDrawable) ((ImageView) layers.getChildAt(0).findViewById(R.id.layerImage)).getDrawable()).getBitmap().getPixel(48, 48));
		((CheckBox) a.findViewById(R.id.layerEffectButton)).setChecked(false);
		idle();
		assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) layers.getChildAt(0).findViewById(R.id.layerImage)).getDrawable()).getBitmap().getPixel(48, 48));
		// Dragged off the picture, the second patch is deleted.
		drag(v, 700, 500, 1500, 500);
		assertEquals(3, info.patches.size());
		assertFalse(info.patches.contains(second));
		// Pinned, the layer list stays past its 3 s; the hide button hides it.
		View layerLayout = a.findViewById(R.id.layerListLayout);
		((CheckBox) a.findViewById(R.id.layerPinButton)).setChecked(true);
		// Idles 4 s, past the layer list's 3 s display time; because it is pinned, the list stays
		// visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, layerLayout.getVisibility());
		a.findViewById(R.id.layerHideButton).performClick();
		assertEquals(View.GONE, layerLayout.getVisibility());
	}

	/** The device's media store, for the gallery saves: a row per inserted image, written to its file. */
	public static class Media extends ContentProvider {
		/**
		 * One path per insert, in order; the row id is the 1-based position, so the first save is
		 * row 1 and paths.get(0).
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Like the device's, it places the file itself (by title) and ignores a given path.
			String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					values.getAsString(MediaStore.Images.Media.TITLE)).getPath();
			paths.add(path);
			Uri row = ContentUris.withAppendedId(uri, paths.size());
			// Any output stream opened on the new row writes to the file at path, and each open
			// creates a fresh stream.
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
				try {
					return new FileOutputStream(path);
				} catch (FileNotFoundException e) {
					// Wrapped because the supplier cannot throw a checked exception.
					throw new IllegalStateException(e);
				}
			});
			return row;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The saves only insert rows, so no query results are given.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Every row reports the JPEG type.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Opens the more menu, clicks a button in it and returns the latest dialog afterwards. That is
	 * the one the button opened, or the menu itself if it opened none.
	 */
	static AlertDialog more(ComposeActivity a, int button) {
		a.findViewById(R.id.moreButton).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the filter from the dialog's strip and closes the dialog with OK. */
	static void pickFilter(AlertDialog d, int filter) {
		((HorizontalListView) d.findViewById(R.id.filterList)).performItemClick(null, filter, filter);
		idle();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Save names sort by time, so after a lexicographic sort the newest file is last; an empty
	 * folder makes the index -1 and throws.
	 */
	static Bitmap decodeNewest(String dir) {
		File[] files = ImageFileUtils.listPictureFiles(dir);
		Arrays.sort(files);
		return BitmapFactory.decodeFile(files[files.length - 1].getPath());
	}

	/** K11, K12, K14: a negative patch saved as patch; negated again with the picture, saved as image and background. */
	@Test
	public void filtersAPatchAndThePictureAndSavesThreeWays() throws Exception {
		// Registers Media under the "media" authority, so MediaStore URIs resolve to it.
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		patch("0a.png", Color.RED);
		ComposeActivity a = open(new Intent());
		tapCloset(a, R.id.patchClosetButton, 0);
		PatchDrawInfo red = a.composeInfo.activePatch;
		pickFilter(more(a, R.id.patchFilterButton), 11);
		assertEquals(11, red.filterId);

		more(a, R.id.saveButton).findViewById(R.id.savePatch).performClick();
		idle();
		Bitmap patch = decodeNewest("AThumbCut_patch/");
		// The negated red patch saves with cyan at its centre.
		assertEquals(Color.CYAN, patch.getPixel(patch.getWidth() / 2, patch.getHeight() / 2));
		// Saving a patch leaves the editor on closet 0.
		assertEquals(0, a.closetIndex);

		// Waits so this save's name differs from the patch save's name.
		Thread.sleep(1000); // saves are named by the second
		tapCloset(a, R.id.backgroundClosetButton, 0);
		// Re-selects the red patch so the picture filter is applied with it active.
		a.composeInfo.setActivePatch(red);
		pickFilter(more(a, R.id.imageFilterButton), 11);
		assertEquals(11, a.composeInfo.filterLevel);

		more(a, R.id.saveButton).findViewById(R.id.saveImage).performClick();
		idle();
		// The first media insert is this image save, 800 pixels wide. Its centre is red again
		// because the patch was negated twice, once by itself and once with the picture.
		Bitmap image = BitmapFactory.decodeFile(media.paths.get(0));
		assertEquals(800, image.getWidth());
		// The pixel in hex is the failure message.
		assertTrue(Integer.toHexString(image.getPixel(400, 400)), isRed(image.getPixel(400, 400)));

		more(a, R.id.saveButton).findViewById(R.id.saveBackground).performClick();
		idle();
		Bitmap bg = decodeNewest("AThumbCut_bg/");
		assertTrue(isRed(bg.getPixel(400, 400)));
		// Saving a background leaves the editor on closet 1.
		assertEquals(1, a.closetIndex);
	}

	/** K1, K2: INSERT adds the picture as a patch, SEND only files it, a profile update picks, a reply opens on the post; the work is offered again. */
	@Test
	public void opensFromIntentsAndResumesPreviousWork() throws Exception {
		Uri picture = Uri.fromFile(patch("0a.png", Color.RED));
		ActivityController<ComposeActivity> c = Robolectric.buildActivity(ComposeActivity.class,
				new Intent(Intent.ACTION_INSERT, picture));
		// Storage is marked mounted before setup, which is when the activity first reads it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComposeActivity a = c.setup().get();
		// An INSERT intent puts the picture into the composition as one patch.
		assertEquals(1, a.composeInfo.patches.size());
		// Pausing and stopping leaves this work to be offered to the next activity.
		c.pause().stop();
		Thread.sleep(1000); // imports are named by the second

		ComposeActivity send = open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, picture));
		// SEND adds the picture to the closet only, leaving the composition empty with three
		// closet items.
		assertEquals(0, send.composeInfo.patches.size());
		assertEquals(3, send.currentCloset.size());

		ComposeActivity resumed = open(new Intent());
		AlertDialog offer = null;
		// Finds the offer by its message among all dialogs shown; the last match wins, and offer
		// stays null if none matches.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && resumed.getString(R.string.read_previous_work)
					.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				offer = (AlertDialog) d;
			}
		}
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the offer restores the one patch saved from the INSERT activity.
		assertEquals(1, resumed.composeInfo.patches.size());

		// A new profile picture opens the gallery on the background closet.
		ComposeActivity.startProfileUpdate(resumed, "com.dalrivik.IMPORT_SOURCE_GALLERY");
		// startProfileUpdate only starts an intent, so the test builds the activity from the
		// intent recorded.
		ComposeActivity profile = open(shadowOf(resumed).getNextStartedActivity());
		assertEquals(Intent.ACTION_PICK, shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
		assertEquals(1, profile.closetIndex);

		// A reply opens on a halved copy of the post's picture.
		com.dalrivik.Stub.ImageUnitStub post = new com.dalrivik.Stub.ImageUnitStub();
		post.setImageKey("p1");
		// The 400x200 post bitmap must arrive as a 200-wide source file.
		ComposeActivity.startReply(profile, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), post);
		ComposeActivity reply = open(shadowOf(profile).getNextStartedActivity());
		assertEquals(200, BitmapFactory.decodeFile(reply.composeInfo.sourceUri.getPath()).getWidth());
	}

	/** K9, K10, K15-K19: the tool buttons and menus. */
	@Test
	public void toolButtonsAndMenus() throws Exception {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		patch("0a.png", Color.RED);
		ComposeActivity a = open(new Intent());
		tapCloset(a, R.id.patchClosetButton, 0);

		a.findViewById(R.id.patchOptionButton).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.keyboardButton).performClick();
		idle();
		// The keyboard option of the patch options shows the bubble text field.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bubbleText).getVisibility());

		more(a, R.id.shareButton);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Uri shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The share wraps the media store row of the save, row 1, whose file holds a decodable
		// image.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), shared);
		assertNotNull(BitmapFactory.decodeFile(media.paths.get(0)));

		drag(view(a), 500, 400, 500, 400); // saving unselected the patch: tap it
		a.findViewById(R.id.patchBasicOptionButton).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deleteButton).performClick();
		idle();
		// Deleting the only patch empties the composition.
		assertEquals(0, a.composeInfo.patches.size());

		// Painting costs thumbs: with none the cost is asked for, nothing opens.
		a.findViewById(R.id.paintPatchButton).performClick();
		idle();
		assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Without thumbs a cost dialog appears and no activity starts.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.addPatchButton).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.galleryButton).performClick();
		idle();
		// The gallery option of the add dialog starts PatchActivity.
		assertEquals(PatchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		AlertDialog help = more(a, R.id.helpButton);
		((CheckBox) help.findViewById(R.id.doNotShowCheck)).setChecked(true);
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Checking "do not show" stores hideComposeHelp as true.
		assertTrue(AppVersion.getPrefs(a).getBoolean("hideComposeHelp", false));

		a.findViewById(R.id.homeButton).performClick();
		assertEquals(MainDrawerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Home starts MainDrawerActivity and finishes the editor.
		assertTrue(a.isFinishing());
	}

	/** K9: an outline drawn round a patch whose shape reaches the patch's border. */
	@Test
	public void outlinesAPatchReachingItsBorder() throws Exception {
		// Columns 0 to 29 of each row are red and the rest transparent, so the shape touches the
		// patch's top, left and bottom edges.
		int[] pixels = new int[60 * 40];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i % 60 < 30 ? Color.RED : Color.TRANSPARENT;
		}
		// Overwrites the solid patch file with the half-red one under the same name.
		assertTrue(ImageFileUtils.saveAsPng(Bitmap.createBitmap(pixels, 60, 40, Bitmap.Config.ARGB_8888), patch("0a.png", Color.RED)));
		ComposeActivity a = open(new Intent());
		tapCloset(a, R.id.patchClosetButton, 0);
		PatchDrawInfo info = a.composeInfo.activePatch;
		a.findViewById(R.id.patchBasicOptionButton).performClick();
		idle();
		((android.widget.SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edgeThicknessSeek)).setProgress(3);
		idle();
		Bitmap outlined = ((BitmapDrawable) info.getRenderedDrawable(false)).getBitmap();
		// For a 60-pixel-wide render, x = 32, two columns right of the shape's edge at 30, and x /
		// 2 = 16 lies inside the shape. The outline at thickness 3 must cover x.
		int x = outlined.getWidth() * 32 / 60, y = outlined.getHeight() / 2;
		assertEquals(Color.RED, outlined.getPixel(x / 2, y));
		assertEquals(Color.YELLOW, outlined.getPixel(x, y));
	}

	/** K16: a new background from the gallery lands in the closet and on the picture. */
	@Test
	public void importsABackgroundFromTheGallery() throws Exception {
		ComposeActivity a = open(new Intent());
		a.findViewById(R.id.backgroundClosetButton).performClick();
		idle();
		a.findViewById(R.id.newClosetItemButton).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.galleryButton).performClick();
		idle();
		// The pick request is recorded rather than run; receiveResult below returns the chosen
		// file as if picked.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = patch("0a.png", Color.RED);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		idle();
		// The picked image becomes the composition's only patch, as a background.
		assertEquals(1, a.composeInfo.patches.size());
		assertTrue(a.composeInfo.patches.get(0).isBackground);
	}

	/**
	 * Red must exceed both green and blue by more than 100, which tolerates compression and
	 * blending. For example, 0xFFF01010 passes and 0xFF808080 does not.
	 */
	static boolean isRed(int c) {
		return Color.red(c) > Color.green(c) + 100 && Color.red(c) > Color.blue(c) + 100;
	}
}
