/*
 * Checks the app's start paths against an in-process BackendServer. Each test gets a new server
 * built with port 0, and its URL is published through the dalrivik.serverUrl property before the
 * test and cleared after it. That way StartRunner.sharePost and the code under test reach the same
 * server. Tests either store a session cookie from server.login or let the sign-in flow create
 * one. They then build MainDrawerActivity and use TestHost.waitFor to poll for results that come
 * from background work.
 */
package com.dalrivik;

import static com.dalrivik.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dalrivik.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * A new server for every test, started in startServer and stopped in stopServer.
	 */
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer(0);
		server.start();
		// Set after start, so getUrl can report the address the server actually bound. It must be
		// in place before any activity is built or any StartRunner call is made.
		System.setProperty("dalrivik.serverUrl", server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the property stops a later test from using the address of a stopped server.
		System.clearProperty("dalrivik.serverUrl");
	}


	/** S1: the app opens on its main screen: toolbar, drawer, bottom navigation, search field, feed posts. */
	@Test
	public void appOpensOnMainScreen() throws Exception {
		// The session cookie is stored before the activity exists, so the main screen opens
		// already signed in.
		SessionUtil.setAuthCookie(RuntimeEnvironment.getApplication(), server.login("tester1@mail.example"));
		// The post is shared before the activity is built, so the first feed load can already
		// include it.
		StartRunner.sharePost("friend@mail.example", "tester1", "hello", 0x1E88E5);
		MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size() > 0);
		// Exactly five bottom navigation entries are expected.
		assertEquals(5, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().size());
		// assertSame checks that the search item's action view is the searchView field itself, not
		// merely an equal object.
		assertSame(activity.searchView, activity.searchMenuItem.getActionView());
		// The feed fills in the background, so the check is polled. The fragment's view may still
		// be null, and the author name must start with friend once the shared post arrives.
		waitFor(() -> {
			View feed = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView();
			TextView author = feed == null ? null : feed.findViewById(R.id.author_name);
			return author != null && author.getText().toString().startsWith("friend");
		});
	}

	/**
	 * S1: opened with a search intent the main screen shows the post search, and handed the store
	 * extra (compose's font button) while open, the store (Android pauses it for a new intent and
	 * resumes it after); a later resume goes back to the feed.
	 */
	@Test
	public void searchIntentAndStoreExtraShowTheirScreens() throws Exception {
		SessionUtil.setAuthCookie(RuntimeEnvironment.getApplication(), server.login("tester1@mail.example"));
		ActivityController<MainDrawerActivity> main = Robolectric.buildActivity(MainDrawerActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cat")).setup();
		// Idling once lets the fragment transactions queued during setup commit before the holder
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		assertTrue(shown instanceof PostListFragment && "cat".equals(((PostListFragment) shown).searchQuery));
		// The new intent is delivered between pause and resume, the order Android uses for an
		// activity that is already running.
		main.pause().newIntent(new Intent().putExtra("INTENT_EXTRA_NAVIGATE", "OPEN_STORE_FRAGMENT")).resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof StoreFragment);
		// A plain pause and resume brings no navigate extra, and the holder is then expected to
		// show FeedFragment again.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof FeedFragment);
	}

	/** S2: a signed-out start goes to sign-in; once signed in, the drawer shows the nickname. */
	@Test
	public void signedOutStartSignsInAndDrawerShowsNickname() throws Exception {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("newuser@mail.example", "com.google"));
		ActivityController<MainDrawerActivity> main = Robolectric.buildActivity(MainDrawerActivity.class).setup();
		// With no session stored, setup is expected to have started AccountsActivity, and the same
		// intent is used to build it.
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
		// Sign-in runs off the main thread, so the test waits for AccountsActivity to finish
		// rather than for a fixed time.
		waitFor(accounts::isFinishing);
		// Takes whichever user the server holds first; the test relies on sign-in having created
		// that user.
		BackendServer.User user = server.users.values().iterator().next();
		assertEquals("newuser@mail.example", user.account);
		assertEquals(String.valueOf(user.id), SessionUtil.getUserId(accounts));
		assertTrue(SessionUtil.isAuthCookieValid(accounts));
		// Pause then resume stands for returning from the sign-in screen. The nickname is polled
		// because it may arrive from background work.
		main.pause().resume();
		TextView nick = main.get().findViewById(R.id.drawerTextView);
		waitFor(() -> "newuser".contentEquals(nick.getText()));
	}
}
