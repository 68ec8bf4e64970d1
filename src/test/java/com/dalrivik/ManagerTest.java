/*
 * Exercises ManagerActivity's patch tabs against a local BackendServer: paging, search, owner
 * edits, admin tags, thumb-priced downloads, deletes, and picking a background. setUp logs in two
 * accounts and keeps the tester as me and the other as friend. It then stores my cookie, user id
 * and account in the app's prefs, so the app acts as me. patch() seeds public server images with
 * rising ids. tab() selects a page by title and waits for its grid to fill; open() taps a cell and
 * returns the dialog it shows.
 */
package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dalrivik.fragment.CategoryFragment;
import com.dalrivik.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	private BackendServer server;
	private BackendServer.User me, friend;
	private Context context;
	/**
	 * Id and time of the next seeded patch. Since time equals id, a later patch is always newer.
	 */
	private long nextKey = 1;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		try {
			// Port 0 picks a free port. The checked exception is wrapped because setUp declares
			// none.
			server = new BackendServer(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.start();
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		String cookie = server.login("tester1@mail.example");
		server.login("friend@mail.example");
		// Only two accounts have logged in, so any account other than the tester is taken as
		// friend.
		for (BackendServer.User u : server.users.values()) {
			if (u.account.equals("tester1@mail.example")) me = u; else friend = u;
		}
		SessionUtil.setAuthCookie(context, cookie);
		// commit() writes synchronously, so the prefs are in place before any activity reads them.
		SessionUtil.getPrefs(context).edit().putString("userId", String.valueOf(me.id))
				.putString("accountName", me.account).commit();
	}

	@After
	public void tearDown() throws InterruptedException {
		// The other tabs' pages may still be loading; none of a case's tasks may run into the next.
		TestHost.waitForTasks();
		server.stop();
	}

	/** A public patch on the server, owned by owner, with the given tag. */
	private BackendServer.Image patch(BackendServer.User owner, String tag, int color) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		// A solid 8x8 fill, so patches given different colours have different bytes and so
		// different MD5s.
		for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		BackendServer.Image p = new BackendServer.Image();
		p.id = nextKey++;
		p.owner = owner.id;
		p.time = p.id;
		p.bytes = out.toByteArray();
		StringBuilder md5 = new StringBuilder();
		// Two lowercase hex digits per digest byte give the usual 32-character MD5 string.
		for (byte b : MessageDigest.getInstance("MD5").digest(p.bytes)) md5.append(String.format("%02x", b));
		p.md5 = md5.toString();
		if (tag != null) p.tags.add(tag);
		server.images.put(p.id, p);
		// Ownership is recorded on the user's list as well as on the image.
		owner.patches.add(p.id);
		return p;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of idling the main looper and sleeping 10 ms. The idle after the
		// loop runs results posted during the final sleep before the check.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private ManagerActivity start(String returnAction) {
		Intent intent = new Intent(context, ManagerActivity.class);
		// A non-null action is handed to the activity as a string extra; null means a plain
		// launch.
		if (returnAction != null) intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, returnAction);
		ActivityController<ManagerActivity> c = Robolectric.buildActivity(ManagerActivity.class, intent);
		return c.setup().get();
	}

	private static GridView grid(Fragment f) {
		// The grid is taken as the first child of patchFrameLayout.
		return (GridView) ((android.view.ViewGroup) f.getView().findViewById(R.id.patchFrameLayout)).getChildAt(0);
	}

	/** The tab's fragment once its first page is on the grid. */
	private CategoryFragment tab(ManagerActivity a, String title, int count) throws InterruptedException {
		ViewPager vp = a.findViewById(R.id.viewpager);
		int index = -1;
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			if (title.equals(vp.getAdapter().getPageTitle(i).toString())) index = i;
		}
		vp.setCurrentItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		CategoryFragment found = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The fragment is matched by its category, not by pager position, since the pager
			// keeps several pages alive.
			if (f instanceof CategoryFragment && title.equals(((CategoryFragment) f).getCategory())) found = (CategoryFragment) f;
		}
		final CategoryFragment fragment = found;
		assertNotNull(fragment);
		// Waits for this exact count, i.e. until the tab's first page is on the grid.
		waitFor(() -> grid(fragment).getCount() == count);
		return fragment;
	}

	private AlertDialog open(CategoryFragment f, int position) {
		GridView g = grid(f);
		// Clicks by position alone, with no view and id 0.
		g.performItemClick(null, position, 0);
		// Assumes the most recent dialog is the one this click opened.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void tabsPageThroughCategoriesFromTheServer() throws Exception {
		// i%3==0 makes 15 Face and 30 Animal patches, and my Food patch brings the total to 46.
		for (int i = 0; i < 45; i++) patch(friend, i % 3 == 0 ? "Face" : "Animal", 0xFF000000 | i);
		patch(me, "Food", 0xFF00FF00);
		ManagerActivity a = start(null);
		ViewPager vp = a.findViewById(R.id.viewpager);
		String[] tags = a.getResources().getStringArray(R.array.managerPatchTags);
		// The pager has one page more than the tag array holds.
		assertEquals(1 + tags.length, vp.getAdapter().getCount());

		// The popular tab's first page stops at 40 of the 46 patches.
		CategoryFragment popular = tab(a, a.getString(R.string.popular_patch), 40);
		GridView g = grid(popular);
		// Scrolling near the end loads the next page.
		java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) listener.get(g)).onScroll(g, 30, 10, 40);
		waitFor(() -> g.getCount() == 46);

		// Only the 15 Face patches show here.
		tab(a, "Face", 15);
		tab(a, a.getString(R.string.my_patch), 1);
	}

	@Test
	public void searchShowsMatchingPatches() throws Exception {
		patch(friend, "flower", 0xFFFF0000);
		patch(friend, "sunflower", 0xFFFF00FF);
		patch(friend, "car", 0xFF0000FF);
		ManagerActivity a = start(null);
		// Waiting for the first page keeps that load from running into the search.
		tab(a, a.getString(R.string.popular_patch), 3);
		a.searchView.setQuery("flower", true);
		shadowOf(Looper.getMainLooper()).idle();
		// Search results show in their own fragment, found by tag rather than by category.
		final Fragment f = a.getSupportFragmentManager().findFragmentByTag("patchSearchFragment");
		// "flower" and "sunflower" match; "car" doesn't.
		waitFor(() -> grid(f).getCount() == 2);
	}

	@Test
	public void ownerChangesTagAndPrivacy() throws Exception {
		BackendServer.Image mine = patch(me, "Food", 0xFF00FF00);
		ManagerActivity a = start(null);
		CategoryFragment f = tab(a, a.getString(R.string.my_patch), 1);
		AlertDialog d = open(f, 0);
		EditText tag = d.findViewById(R.id.tagText);
		assertEquals(View.VISIBLE, tag.getVisibility());
		// A new patch starts out public, and its owner sees the editable tag field.
		assertEquals(R.id.publicRadio, ((RadioGroup) d.findViewById(R.id.privacyGroup)).getCheckedRadioButtonId());
		tag.setText("Salad");
		((RadioGroup) d.findViewById(R.id.privacyGroup)).check(R.id.sharedRadio);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The change reaches the server in the background, so the test polls the server's own
		// object. The shared choice stores privacy 1.
		waitFor(() -> mine.privacy == 1 && mine.tags.equals(Arrays.asList("Salad")));
	}

	@Test
	public void adminSetsTheAdminTag() throws Exception {
		BackendServer.Image p = patch(friend, "Face", 0xFF445566);
		// The cookie becomes the admin's, while userId stays mine, so the admin edits a friend's
		// patch.
		SessionUtil.setAuthCookie(context, server.login("admin1@mail.example"));
		SessionUtil.getPrefs(context).edit().putString("accountName", "admin1@mail.example").commit();
		ManagerActivity a = start(null);
		Spinner spinner = open(tab(a, a.getString(R.string.popular_patch), 1), 0).findViewById(R.id.tagSpinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Choosing Animal in the spinner is enough to send the tag; no OK press follows.
		spinner.setSelection(Arrays.asList(a.getResources().getStringArray(R.array.adminPatchTags)).indexOf("Animal"));
		waitFor(() -> "Animal".equals(p.adminTag));
	}

	@Test
	public void downloadSpendsThumbsAndIsRefusedWhenNotAffordable() throws Exception {
		patch(friend, "Face", 0xFF123456);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AThumbCut_patch");
		ManagerActivity a = start(null);
		CategoryFragment f = tab(a, "Face", 1);

		// At 5 thumbs the download is refused, leaving the balance unchanged and writing no file.
		SessionUtil.getPrefs(context).edit().putInt("myThumb", 5).commit();
		open(f, 0).findViewById(R.id.patchDownloadButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, SessionUtil.getStoredThumbs(context));
		// The folder may not exist at all, so absence counts the same as empty.
		assertFalse(dir.exists() && dir.list().length > 0);

		SessionUtil.getPrefs(context).edit().putInt("myThumb", 25).commit();
		open(f, 0).findViewById(R.id.patchDownloadButton).performClick();
		// 25 falls to 15, a cost of 10, charged at once on the click, before the download ends.
		assertEquals(15, SessionUtil.getStoredThumbs(context));
		// The task has ended once it says so; only then is the patch in the closet.
		waitFor(() -> "Success to download".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, dir.list().length);

		// The downloaded patch opens in the cutter for editing.
		open(f, 0).findViewById(R.id.patchEditButton).performClick();
		assertEquals(PatchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the cutter also finishes the manager.
		assertTrue(a.isFinishing());
	}

	@Test
	public void deleteDropsThePatch() throws Exception {
		BackendServer.Image mine = patch(me, "Food", 0xFF00FF00);
		patch(me, "Food", 0xFF0000FF);
		ManagerActivity a = start(null);
		CategoryFragment f = tab(a, a.getString(R.string.my_patch), 2);
		// Newest first, so the first patch made is the second cell.
		// The delete runs in the background with the main looper held, then the grid is told.
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work now queues in the paused executor until runAll, so the delete runs at a
		// moment the test chooses.
		ShadowPausedAsyncTask.overrideExecutor(background);
		open(f, 1).findViewById(R.id.patchDeleteButton).performClick();
		background.runAll();
		// Passing null restores the normal executor for later tasks.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Idling delivers the task's result to the main thread, where the grid is refreshed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(me.patches.contains(mine.id));
		// One of the two patches is left.
		assertEquals(1, grid(f).getCount());
	}

	/** M4: a delete whose refresh ends after the user has left the manager still drops the patch. */
	@Test
	public void deleteEndsAfterTheScreenIsGone() throws Exception {
		BackendServer.Image mine = patch(me, "Food", 0xFF00FF00);
		ActivityController<ManagerActivity> c = Robolectric.buildActivity(ManagerActivity.class,
				new Intent(context, ManagerActivity.class)).setup();
		CategoryFragment f = tab(c.get(), c.get().getString(R.string.my_patch), 1);
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		open(f, 0).findViewById(R.id.patchDeleteButton).performClick();
		// The activity is destroyed while the delete is still queued.
		c.pause().stop().destroy();
		// The queued delete only now runs, after the screen is gone.
		background.runAll();
		ShadowPausedAsyncTask.overrideExecutor(null);
		shadowOf(Looper.getMainLooper()).idle();
		// The server has dropped the patch anyway.
		assertFalse(me.patches.contains(mine.id));
	}

	@Test
	public void pickReturnsABackgroundToCompose() throws Exception {
		patch(friend, "Background", 0xFF336699);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AThumbCut_bg");
		SessionUtil.getPrefs(context).edit().putInt("myThumb", 10).commit();
		ManagerActivity a = start("returnBackgroundCloset");
		ViewPager vp = a.findViewById(R.id.viewpager);
		// The return action makes the Background tab the one open at start.
		assertEquals("Background", vp.getAdapter().getPageTitle(vp.getCurrentItem()).toString());
		CategoryFragment f = tab(a, "Background", 1);
		// OK in the dialog picks the background and returns it.
		open(f, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(1, dir.list().length);
		// The 10 thumbs are spent in full, so a background costs 10.
		assertEquals(0, SessionUtil.getStoredThumbs(context));
	}
}
