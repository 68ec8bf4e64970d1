/*
 * Robolectric tests of the user screens of MainDrawerActivity, run against an in-process
 * BackendServer. setUp starts the server and hands its URL to the app through a system property.
 * It then logs in three users and stores the first one's cookie and id as the app's session before
 * building the activity. Each test drives the UI by clicks, bottom navigation or search.
 * TestHost.waitFor lets the app's network work finish, and the test then checks both the views
 * shown and the server's user records, which tests also seed directly. All view lookups go through
 * the fragment currently in the fragment holder.
 */
package com.dalrivik;

import static com.dalrivik.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	private BackendServer server;
	/**
	 * Taken by position from server.users, so the tests rely on that map iterating in login order.
	 */
	private BackendServer.User me, bob, alice;
	private MainDrawerActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new BackendServer(0);
		server.start();
		// Set before the activity is built; stopServer clears it after each test so no test sees
		// another's server.
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		// Only the first login's cookie is kept, so the app acts as that user, whose id is also
		// stored as userId below.
		String cookie = server.login("tester1@mail.example");
		server.login("bob@mail.example");
		server.login("alice@mail.example");
		List<BackendServer.User> users = new java.util.ArrayList<>(server.users.values());
		me = users.get(0);
		bob = users.get(1);
		alice = users.get(2);
		SessionUtil.setAuthCookie(RuntimeEnvironment.getApplication(), cookie);
		// Uses commit rather than apply so the prefs are written synchronously before the activity
		// is created.
		SessionUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("userId", String.valueOf(me.id)).commit();
		// setup() drives the activity through create, start and resume, so its first screen is
		// already in place when a test begins.
		activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("dalrivik.serverUrl");
	}


	/**
	 * Returns the fragment now in fragment_holder; the helpers below throw if none has been added
	 * yet.
	 */
	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
	}

	/**
	 * Searches only the top fragment's layout, so ids used on several screens resolve to the one
	 * shown.
	 */
	private <T extends View> T view(int id) {
		return top().getView().findViewById(id);
	}

	private CharSequence text(int id) {
		return ((TextView) view(id)).getText();
	}

	/** Opens the own profile from the bottom navigation and waits for its header. */
	private UserFragment openOwnProfile() throws InterruptedException {
		((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
		// Also waits for targetUser, because the fragment appears before its user has loaded.
		waitFor(() -> top() instanceof UserFragment && ((UserFragment) top()).targetUser != null);
		return (UserFragment) top();
	}

	private UserFragment openProfile(BackendServer.User user) throws InterruptedException {
		// Passes the user's id as the search query. The wait expects that query to open that
		// user's profile and matches the encoded key against the id text, so a profile still
		// showing someone else does not count.
		activity.onQueryChanged(String.valueOf(user.id));
		waitFor(() -> top() instanceof UserFragment && ((UserFragment) top()).targetUser != null
				&& String.valueOf(user.id).equals(((UserFragment) top()).targetUser.getEncUserKey()));
		return (UserFragment) top();
	}

	/**
	 * Seeds a post straight into the server's images. The id also serves as its time and thread,
	 * so larger ids are newer. postCounter is raised by hand because putting the image does not
	 * touch the owner's count.
	 */
	private static void addPost(BackendServer server, BackendServer.User owner, long id) {
		BackendServer.Image post = new BackendServer.Image();
		post.id = id; post.owner = owner.id; post.post = true; post.time = id; post.thread = id;
		post.bytes = new byte[]{1};
		server.images.put(id, post);
		owner.postCounter++;
	}

	/**
	 * Robolectric's record of the last dialog shown; the cast fails if that dialog is not an
	 * AlertDialog.
	 */
	private AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** U1: the own profile, then another user's with the post grid paged on scroll. */
	@Test
	public void viewsOwnAndOtherProfileWithPagedGrid() throws Exception {
		openOwnProfile();
		assertEquals("tester1", text(R.id.userNickName).toString());
		// The own profile hides the follow button, while another user's profile shows it.
		assertEquals(View.GONE, view(R.id.followButton).getVisibility());
		// Adds posts 5001 to 5025 to bob, one more page than the grid's first load.
		for (long i = 1; i <= 25; i++) {
			addPost(server, bob, 5000 + i);
		}
		UserFragment profile = openProfile(bob);
		assertEquals("bob", text(R.id.userNickName).toString());
		assertEquals("25", text(R.id.numPosts).toString());
		assertEquals(View.VISIBLE, view(R.id.followButton).getVisibility());
		RecyclerView grid = profile.getView().findViewById(R.id.gridRecyclerView);
		// The first load brings 20 of the 25 posts. Scrolling to row 19 fetches the remaining 5,
		// and scrolling to the last row then sets allLoaded with no further rows added.
		waitFor(() -> grid.getAdapter().getItemCount() == 20);
		grid.scrollToPosition(19);
		waitFor(() -> grid.getAdapter().getItemCount() == 25);
		grid.scrollToPosition(24);
		waitFor(() -> profile.allLoaded);
		assertEquals(25, grid.getAdapter().getItemCount());
	}

	/** The list fragment on top once it shows the given number of rows. */
	private RecyclerView openedList(int rows) throws InterruptedException {
		// Counts laid-out child rows rather than adapter items, so the rows exist as views. The
		// list is then measured with unspecified specs and laid out at 480x800, giving rows real
		// positions for getChildAt and clicks.
		waitFor(() -> top() instanceof FollowListFragment && top().getView() != null
				&& ((RecyclerView) top().getView()).getChildCount() == rows);
		RecyclerView list = (RecyclerView) top().getView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Reads the nickname shown in the given laid-out row.
	 */
	private static String rowNick(RecyclerView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.userNickName)).getText().toString();
	}

	/** U2: follow and unfollow from another user's profile, then from a row of a user list. */
	@Test
	public void followsAndUnfollowsFromProfileAndListRow() throws Exception {
		// Seeds both sides of "bob follows alice" so the server records agree; bob's followings
		// list then has exactly one row.
		alice.followers.add(bob.id);
		bob.followings.add(alice.id);
		openProfile(bob);
		view(R.id.followButton).performClick();
		waitFor(() -> "Following".contentEquals(text(R.id.followButton)));
		// Checks the server record as well as the button, and the follower count goes from 0 to 1.
		assertTrue(bob.followers.contains(me.id));
		assertEquals("1", text(R.id.numFollowers).toString());
		view(R.id.followButton).performClick();
		waitFor(() -> "Follow".contentEquals(text(R.id.followButton)));
		assertFalse(bob.followers.contains(me.id));

		// Opens bob's followings, which holds alice, whom the own user does not follow yet, so the
		// row button reads Follow.
		view(R.id.followingsButtonLayout).performClick();
		RecyclerView list = openedList(1);
		Button rowFollow = list.getChildAt(0).findViewById(R.id.followButton);
		assertEquals("Follow", rowFollow.getText().toString());
		rowFollow.performClick();
		// Waits for the server and the row button together, because the button text changes only
		// after the request returns.
		waitFor(() -> alice.followers.contains(me.id)
				&& "Following".contentEquals(((Button) list.getChildAt(0).findViewById(R.id.followButton)).getText()));
		((Button) list.getChildAt(0).findViewById(R.id.followButton)).performClick();
		waitFor(() -> !alice.followers.contains(me.id)
				&& "Follow".contentEquals(((Button) list.getChildAt(0).findViewById(R.id.followButton)).getText()));
	}

	/** U3: the own followers and followings lists; a follow shows up in the list, a row opens that user. */
	@Test
	public void listsFollowersAndFollowings() throws Exception {
		// Seeds alice as a follower of the own user, so the own profile starts with one follower.
		me.followers.add(alice.id);
		alice.followings.add(me.id);
		openOwnProfile();
		assertEquals("1", text(R.id.numFollowers).toString());
		view(R.id.followersButtonLayout).performClick();
		assertEquals("alice", rowNick(openedList(1), 0));
		// Pops the followers list to return to the own profile beneath it.
		activity.getSupportFragmentManager().popBackStackImmediate();
		openProfile(bob);
		view(R.id.followButton).performClick();
		waitFor(() -> "Following".contentEquals(text(R.id.followButton)));
		// Returns to the own profile, whose followings now hold bob.
		activity.getSupportFragmentManager().popBackStackImmediate();
		view(R.id.followingsButtonLayout).performClick();
		RecyclerView followings = openedList(1);
		assertEquals("bob", rowNick(followings, 0));
		// Clicking a row opens that user's profile, identified here by nickname.
		followings.getChildAt(0).performClick();
		waitFor(() -> top() instanceof UserFragment && ((UserFragment) top()).targetUser != null
				&& "bob".equals(((UserFragment) top()).targetUser.getNickName()));
	}

	/** U4: a search typed while a profile is shown finds users; the empty search lists everyone. */
	@Test
	public void searchesUsers() throws Exception {
		openOwnProfile();
		activity.searchMenuItem.expandActionView();
		// The second argument submits the query, which opens the result list.
		activity.searchView.setQuery("bo", true);
		RecyclerView found = openedList(1);
		assertEquals("bob", rowNick(found, 0));
		activity.getSupportFragmentManager().popBackStackImmediate();
		// The find-user button runs the empty search, which lists all three users.
		view(R.id.findUserButton).performClick();
		RecyclerView all = openedList(3);
		assertEquals("tester1", rowNick(all, 0));
		// The own row keeps its follow button INVISIBLE, which still takes layout space, while
		// other users' rows show it.
		assertEquals(View.INVISIBLE, all.getChildAt(0).findViewById(R.id.followButton).getVisibility());
		assertEquals(View.VISIBLE, all.getChildAt(1).findViewById(R.id.followButton).getVisibility());
	}

	/** U1, U4: the own profile and a user search open again while their first screens are still under the back stack. */
	@Test
	public void reopensProfileAndSearchStillUnderTheBackStack() throws Exception {
		UserFragment own = openOwnProfile();
		// The drawer image opens the own profile again as a new fragment; the wait requires an
		// instance different from own.
		activity.drawerImageView.performClick();
		waitFor(() -> top() instanceof UserFragment && top() != own && ((UserFragment) top()).targetUser != null);
		activity.searchMenuItem.expandActionView();
		activity.searchView.setQuery("bo", true);
		openedList(1).getChildAt(0).performClick();
		waitFor(() -> top() instanceof UserFragment && ((UserFragment) top()).targetUser != null
				&& "bob".equals(((UserFragment) top()).targetUser.getNickName()));
		// Searches the same query again while the earlier result list and profile are still on the
		// back stack; a fresh list must still appear.
		activity.searchView.setQuery("bo", true);
		assertEquals("bob", rowNick(openedList(1), 0));
	}

	/** U5: tapping the own nickname edits it; the server keeps at most 20 characters. */
	@Test
	public void editsNickname() throws Exception {
		openOwnProfile();
		view(R.id.userNickName).performClick();
		AlertDialog dialog = latestDialog();
		EditText edit = dialog.findViewById(R.id.profileTagText);
		assertEquals("tester1", edit.getText().toString());
		// This nickname has 24 characters, and the server keeps the first 20, "A very long new
		// nick".
		edit.setText("A very long new nickname");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "A very long new nick".contentEquals(text(R.id.userNickName)));
		assertEquals("A very long new nick", me.nick);
	}

	/** U6: an empty own status shows the prompt; tapping it edits the status text. */
	@Test
	public void editsStatusText() throws Exception {
		openOwnProfile();
		// An empty status shows the update prompt in place of the text.
		assertEquals(activity.getString(R.string.update_profile_text), text(R.id.userProfileText).toString());
		view(R.id.userProfileText).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.profileTagText)).setText("cutting all day");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "cutting all day".contentEquals(text(R.id.userProfileText)));
		assertEquals("cutting all day", me.tag);
	}

	/** U7: the picture chooser removes the profile picture, and its camera option opens compose for it. */
	@Test
	public void removesAndChangesProfilePicture() throws Exception {
		// Makes post 7001 the own profile picture; profile holds the image id as text.
		addPost(server, me, 7001);
		me.profile = "7001";
		openOwnProfile();
		view(R.id.profileImage).performClick();
		AlertDialog dialog = latestDialog();
		// The delete option is offered only while a picture is set.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.deleteLayout).getVisibility());
		dialog.findViewById(R.id.deleteButton).performClick();
		waitFor(() -> me.profile == null && ((UserFragment) top()).targetUser.getProfileEncImageKey() == null);
		// With no picture the view falls back to a GradientDrawable.
		assertTrue(((ImageView) view(R.id.profileImage)).getDrawable() instanceof GradientDrawable);

		view(R.id.profileImage).performClick();
		dialog = latestDialog();
		// Now that the picture is gone, the chooser hides the delete option.
		assertEquals(View.GONE, dialog.findViewById(R.id.deleteLayout).getVisibility());
		dialog.findViewById(R.id.cameraButton).performClick();
		// The camera option starts ComposeActivity with the profile-update action and the camera
		// source, and dismisses the chooser.
		Intent compose = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("com.dalrivik.ACTION_PROFILE_UPDATE", compose.getAction());
		assertEquals("com.dalrivik.IMPORT_SOURCE_CAMERA", compose.getStringExtra("com.dalrivik.EXTRA_IMPORT_SOURCE"));
		assertFalse(dialog.isShowing());
	}
}
