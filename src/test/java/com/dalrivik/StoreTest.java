/*
 * Exercises the store, the settings and several secondary screens against an in-process
 * BackendServer, with a buyer already signed in through a stored auth cookie. Most tests open
 * MainDrawerActivity and fire a drawer entry through openFromDrawer. They then drive list rows
 * with click and read a row's status button by building a fresh row view with getView. The font
 * tests also point the dalrivik.fontStoreUrl property at a FontStoreServer or at
 * TestHost.droppingHost, and clear it in finally so later tests do not inherit it. The settings
 * tests find a preference's row by identity in the PreferenceActivity list before clicking it.
 */
package com.dalrivik;

import static com.dalrivik.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivik.server.BackendServer;
import com.dalrivik.server.FontStoreServer;
import com.dalrivik.util.FontManager;
import com.dalrivik.util.ZipExtractor;
import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = new BackendServer(0);
		server.start();
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		// Every test starts signed in, so building MainDrawerActivity opens the main screen rather
		// than sign-in.
		SessionUtil.setAuthCookie(RuntimeEnvironment.getApplication(), server.login("buyer@mail.example"));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("dalrivik.serverUrl");
	}


	/** Picks the drawer entry on a new main screen. */
	private static MainDrawerActivity openFromDrawer(int id) {
		// performIdentifierAction runs the same handler a tap on that drawer entry would. Idling
		// the looper afterwards lets the resulting fragment change or activity start take place.
		MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ListView openStore() {
		// The store list sits in the main screen's fragment holder, so it is looked up through the
		// activity after the nav_shop entry fires.
		return (ListView) openFromDrawer(R.id.nav_shop).findViewById(R.id.storeListView);
	}

	private static PreferenceActivity openSettings() {
		// The settings entry starts PreferenceActivity instead of swapping a fragment, so its
		// intent is taken from the main activity and built by hand.
		Intent next = shadowOf(openFromDrawer(R.id.nav_settings)).getNextStartedActivity();
		return Robolectric.buildActivity(PreferenceActivity.class, next).setup().get();
	}

	private static String status(ListView list, int i) {
		// Builds a new row view without a recycled one instead of reading a visible child, so the
		// status follows the adapter's current data even without layout.
		return ((Button) list.getAdapter().getView(i, null, list).findViewById(R.id.statusButton)).getText().toString();
	}

	private static void click(ListView list, int i) {
		// Passes the row view, the position and the position again as the id to the item click
		// listener, as a tap would. The looper is then idled so the toasts and dialogs it posts
		// appear.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** T1: the store lists the thumb pack and the font packs, paid ones to buy, free ones free. */
	@Test
	public void storeListsItems() {
		ListView list = openStore();
		// Six rows are expected: the paid thumb pack first, then the font packs, the first of
		// which is free.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Thumb 1000", ((StoreItem) list.getAdapter().getItem(0)).title);
		assertEquals("Buy", status(list, 0));
		assertEquals("Free", status(list, 1));
	}

	/** T1: a paid item stays unbought through the billing stand-in; an owned thumb pack is consumed into 1000 thumbs. */
	@Test
	public void paidItemStaysUnboughtAndOwnedThumbPackIsConsumed() {
		ListView list = openStore();
		// The count is read before any click, so the later checks compare against it rather than
		// against a fixed number.
		int thumbs = SessionUtil.getStoredThumbs(list.getContext());
		click(list, 0);
		// The purchase fails with an unavailable-service message, and the stored thumb count must
		// not change.
		assertEquals("Error purchasing: Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
		assertEquals(thumbs, SessionUtil.getStoredThumbs(list.getContext()));
		// Marks the thumb pack as owned; the finally block resets it so other tests see an
		// unbought pack.
		com.b.a.a.a.d.setOwnedForTest("athumbcut.thumb_pack_1000", true);
		try {
			// The store is reopened so its rows are rebuilt with the pack owned and showing
			// Purchased. A click then adds 1000 to the stored count, so 0 would become 1000.
			list = openStore();
			assertEquals("Purchased", status(list, 0));
			click(list, 0);
			assertEquals(thumbs + 1000, SessionUtil.getStoredThumbs(list.getContext()));
		} finally {
			com.b.a.a.a.d.setOwnedForTest("athumbcut.thumb_pack_1000", false);
		}
		// The list's parent is the store layout that holds the check button and the thumb text;
		// after a click the text is expected to show the stored count.
		View store = (View) list.getParent();
		store.findViewById(R.id.checkThumbButton).performClick();
		assertEquals(String.valueOf(SessionUtil.getStoredThumbs(list.getContext())),
				((TextView) store.findViewById(R.id.myThumbText)).getText().toString());
	}

	/** T1: a free font pack downloads from the font store replacement and its font joins FontManager's list. */
	@Test
	public void freeFontPackInstallsFont() throws Exception {
		// Uses the first font file found under the system font folder, so at least one font must
		// be installed there.
		File font = FontStoreServer.findFonts(new File("/usr/share/fonts")).get(0);
		FontStoreServer fontStore = new FontStoreServer(0, Collections.singletonList(font));
		fontStore.start();
		// Set before the store opens and cleared in finally, so the address does not leak into
		// other tests.
		System.setProperty("dalrivik.fontStoreUrl", fontStore.getUrl());
		try {
			ListView list = openStore();
			click(list, 1);
			String done = list.getContext().getString(R.string.font_installation_completed);
			// The install finishes in the background and reports through an AlertDialog, so its
			// title is polled until it equals font_installation_completed.
			waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
					&& done.contentEquals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle()));
			// Dropping the instance makes getInstance build a new FontManager after the install,
			// instead of returning one made earlier.
			FontManager.clearInstance();
			// The expected name is the file name with underscores turned into spaces and a ttf,
			// otf or TTF suffix removed; for example, Foo_Bold.ttf gives Foo Bold.
			String name = font.getName().replace("_", " ").replaceAll("\\.(ttf|otf|TTF)$", "");
			assertTrue(Arrays.asList(FontManager.getInstance(list.getContext()).getFontNames()).contains(name));
		} finally {
			fontStore.stop();
			System.clearProperty("dalrivik.fontStoreUrl");
		}
	}

	/** T1: a font pack whose download breaks off partway installs nothing and says so. */
	@Test
	public void brokenFontPackDownloadFails() throws Exception {
		List<File> fonts = FontStoreServer.findFonts(new File("/usr/share/fonts"));
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		// cut ends as the zip size before the second entry plus 200 bytes. The served bytes
		// therefore hold the first font whole and only the start of the second. At least two fonts
		// must be found, or subList throws.
		int cut = 0;
		try (ZipOutputStream zip = new ZipOutputStream(pack)) {
			for (File font : fonts.subList(0, 2)) {
				cut = pack.size() + 200; // the connection drops inside the last font
				zip.putNextEntry(new ZipEntry(font.getName()));
				zip.write(Files.readAllBytes(font.toPath()));
				zip.closeEntry();
			}
		}
		// The truncated pack is handed to TestHost.droppingHost, and its address becomes the font
		// store URL.
		System.setProperty("dalrivik.fontStoreUrl", TestHost.droppingHost(Arrays.copyOf(pack.toByteArray(), cut)));
		try {
			ListView list = openStore();
			click(list, 1);
			// The failure is expected to show as a dialog titled Font download failed.
			waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
					&& "Font download failed.".contentEquals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle()));
		} finally {
			System.clearProperty("dalrivik.fontStoreUrl");
		}
	}

	/** T1: a font pack zip with folders, one with its own entry and one without, unpacks whole. */
	@Test
	public void fontPackWithFoldersUnpacks() throws Exception {
		// serif gets its own folder entry, while sans appears only as the prefix of b.ttf, so the
		// sans folder has to be created during extraction for b.ttf to land.
		File pack = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pack.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
			for (String name : new String[] { "serif/", "serif/a.ttf", "sans/b.ttf" }) {
				zip.putNextEntry(new ZipEntry(name));
				// Each file's content is its own entry name, so the last assertion can tell the
				// extracted file by its bytes; folder entries get no content.
				zip.write(name.endsWith("/") ? new byte[0] : name.getBytes());
				zip.closeEntry();
			}
		}
		File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fonts");
		List<String> installed = new ArrayList<>();
		new ZipExtractor(pack.getPath(), fonts.getPath()).unzip(installed);
		// Only file entries are reported, in zip order; the folder entry is left out.
		assertEquals(Arrays.asList("serif/a.ttf", "sans/b.ttf"), installed);
		assertEquals("sans/b.ttf", new String(Files.readAllBytes(new File(fonts, "sans/b.ttf").toPath())));
	}

	private static int position(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares by identity, since the adapter's items are the Preference objects
			// themselves. A key with no row fails with an AssertionError naming that key.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) return i;
		}
		throw new AssertionError(key);
	}

	private static void clickPreference(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		int i = position(activity, key);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** T2: settings open; a patch quality picked in its list is saved and read back by the code. */
	@Test
	public void settingsChangePatchQuality() {
		PreferenceActivity activity = openSettings();
		// 500 is the quality before any choice. Picking the second list item, index 1, is expected
		// to store 800.
		assertEquals(500, PreferenceActivity.getPatchQuality(activity));
		clickPreference(activity, "patch_quality_pref");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(800, PreferenceActivity.getPatchQuality(activity));
		// The summary is expected to end with the chosen value in brackets.
		assertTrue(activity.findPreference("patch_quality_pref").getSummary().toString().endsWith("(800)"));
		// Safe posts stay locked without the (unpaid) adult verification.
		assertFalse(activity.findPreference("safe_posts_pref").isEnabled());
		assertFalse(activity.flag);
	}

	/** T3: the settings' tutorial entry opens VideoActivity, which loads the video page. */
	@Test
	public void tutorialOpensVideoPage() {
		PreferenceActivity settings = openSettings();
		clickPreference(settings, "tutorial_pref");
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		// The shadow's last loaded URL shows which page the activity's webView was asked to load.
		assertTrue(shadowOf(video.webView).getLastLoadedUrl().startsWith("http://www.youtube.com/embed/"));
		video.findViewById(R.id.youtubeButton).performClick();
		// The button is expected to close the activity.
		assertTrue(video.isFinishing());
	}

	/** T4: the account token screen lists the accounts and shows the first Google account's token. */
	@Test
	public void shareScreenShowsToken() {
		Account account = new Account("tester@mail.example", "com.google");
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(manager).addAccount(account);
		// The token is stored under token type ah, and pressing the share button is expected to
		// show it.
		manager.setAuthToken(account, "ah", "token-1");
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString().startsWith("Accounts: 1"));
		activity.findViewById(R.id.shareButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Token: token-1", ((TextView) activity.findViewById(R.id.result)).getText().toString());
	}

	/** T5: the GCM receiver is registered and answers a push message with RESULT_OK. */
	@Test
	public void gcmReceiverAnswersOk() {
		Context context = RuntimeEnvironment.getApplication();
		// An array holds the result because a local captured by the anonymous receiver must be
		// effectively final. It starts at 0, so a missing answer fails the assertion.
		int[] code = {0};
		// The RECEIVE action plus the app's package as a category is what this broadcast uses to
		// reach the app's registered GCM receiver.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dalrivik");
		// In an ordered broadcast the final receiver runs last and sees the result code left by
		// the receivers before it; the initial code passed here is 0.
		context.sendOrderedBroadcast(push, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				code[0] = getResultCode();
			}
		}, null, 0, null, null);
		// The broadcast is delivered through the main looper, so the looper is idled before the
		// code is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, code[0]);
	}

	/** T6: the Google+ sign-in base starts on its stand-in; a failed connection without a resolution asks nothing. */
	@Test
	public void plusSigninBaseRunsOnStandIn() {
		PlusSigninActivity activity = Robolectric.buildActivity(PlusSigninActivity.class).setup().get();
		assertNotNull(activity.apiClient);
		activity.setPlusSignInClicked(true);
		// Passes a default ConnectionResult with no resolution. The activity is then expected to
		// start nothing and keep running.
		activity.onConnectionFailed(new ConnectionResult());
		activity.onConnectionSuspended(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
