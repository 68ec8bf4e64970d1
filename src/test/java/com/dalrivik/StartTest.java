package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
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

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer(0);
		server.start();
		System.setProperty("dalrivik.serverUrl", server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("dalrivik.serverUrl");
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** S1: the app opens on its main screen with toolbar, bottom navigation and the home feed. */
	@Test
	public void appOpensOnMainScreen() throws Exception {
		SessionUtil.setAuthCookie(RuntimeEnvironment.getApplication(), server.login("tester1@mail.example"));
		MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.toolbar));
		assertEquals(5, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().size());
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof FeedFragment);
		assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
	}

	/** S2: a signed-out start goes to sign-in; once signed in, the drawer shows the nickname. */
	@Test
	public void signedOutStartSignsInAndDrawerShowsNickname() throws Exception {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("newuser@mail.example", "com.google"));
		ActivityController<MainDrawerActivity> main = Robolectric.buildActivity(MainDrawerActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
		waitFor(accounts::isFinishing);
		assertEquals("newuser@mail.example", SessionUtil.getPrefs(accounts).getString("accountName", null));
		assertEquals("newuser", server.users.values().iterator().next().nick);
		main.pause().resume();
		TextView nick = main.get().findViewById(R.id.drawerTextView);
		waitFor(() -> "newuser".contentEquals(nick.getText()));
	}
}
