/*
 * Drives the feed, post list, thread and tutorial screens of MainDrawerActivity against a
 * BackendServer running in the test JVM. Tests fill its users, images and comments maps directly
 * before starting the activity, and read them back afterwards to check what the app sent. setUp
 * starts the server, publishes its URL in a system property, logs a test account in and stores its
 * id as userId, so posts owned by me count as the user's own. Screen state is read from the
 * RecyclerView of the fragment in fragment_holder, counting rows by FeedItemType. Because loads
 * finish later, checks poll with TestHost.waitFor instead of asserting at once.
 */
package com.dalrivik;

import static com.dalrivik.TestHost.waitFor;
import static com.dalrivik.TestHost.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.adapter.FeedItemType;
import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.server.BackendServer;
import com.dalrivik.util.DiskCache;
import com.dalrivik.util.ImageHttpUtils;
import com.dalrivik.util.ImageLoader;
import com.devsmart.android.ui.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Jobs F1-F12: the feed and post screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * A fresh server per test, so data from one test never shows in another.
	 */
	private BackendServer server;
	private Context context;
	/**
	 * The logged-in user, taken from the server's user map in setUp.
	 */
	private BackendServer.User me;
	/**
	 * Set by start(). All helpers below read screens through this activity.
	 */
	private MainDrawerActivity activity;
	/**
	 * One counter gives ids to both images and comments, so no two records in a test share an id.
	 */
	private long nextKey = 1;

	@Before
	public void setUp() throws Exception {
		server = new BackendServer(0);
		server.start();
		// The URL is put in a system property and cleared again in tearDown, so it does not carry
		// into the next test.
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The auth cookie returned by login is stored the way the app keeps its session.
		SessionUtil.setAuthCookie(context, server.login("tester1@mail.example"));
		// This login is the first, so the map holds exactly this one user.
		me = server.users.values().iterator().next();
		SessionUtil.getPrefs(context).edit().putString("userId", String.valueOf(me.id)).commit();
	}

	@After
	public void tearDown() {
		server.stop();
		// The server is stopped before the property is cleared.
		System.clearProperty("dalrivik.serverUrl");
	}


	/** A public post by the user, made secondsAgo before now, with a small picture. */
	private BackendServer.Image post(BackendServer.User owner, int secondsAgo) throws Exception {
		// Builds a root post: its thread is its own id and its time lies secondsAgo in the past.
		// ImageIO renders an 8x8 PNG, giving the server valid picture bytes to serve.
		BackendServer.Image img = new BackendServer.Image();
		img.id = nextKey++;
		img.thread = img.id;
		img.owner = owner.id;
		img.post = true;
		img.time = System.currentTimeMillis() - secondsAgo * 1000L;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		img.bytes = png.toByteArray();
		server.images.put(img.id, img);
		return img;
	}

	private BackendServer.User user(String account) {
		server.login(account);
		// login makes sure the account exists. The user is then found by account name, and get()
		// throws if no user has it.
		return server.users.values().stream().filter(u -> u.account.equals(account)).findFirst().get();
	}

	private BackendServer.Comment comment(BackendServer.User author, BackendServer.Image on, String text) {
		BackendServer.Comment c = new BackendServer.Comment();
		c.id = nextKey++;
		c.author = author.id;
		c.image = on.id;
		// The comment takes its thread from the image it is on, as the server's thread lookups
		// expect.
		c.thread = on.thread;
		c.time = System.currentTimeMillis();
		c.text = text;
		server.comments.put(c.id, c);
		return c;
	}

	private ActivityController<MainDrawerActivity> start() throws Exception {
		// setup() takes the activity through create, start and resume.
		ActivityController<MainDrawerActivity> controller = Robolectric.buildActivity(MainDrawerActivity.class).setup();
		activity = controller.get();
		return controller;
	}

	private RecyclerView list() {
		// The fragment's root view is cast as the list, so this holds only for fragments whose
		// root is a RecyclerView.
		return (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView();
	}

	private int count(FeedItemType type) {
		RecyclerView list = list();
		int count = 0;
		// A fragment whose view does not exist yet counts as 0 rows.
		for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == type.ordinal()) {
				count++;
			}
		}
		return count;
	}

	private int postCount() {
		return count(FeedItemType.POST);
	}

	/** The row of the n-th item of this type, scrolled into view. */
	private View row(FeedItemType type, int n) {
		RecyclerView list = list();
		int pos = 0;
		// Stops at the n-th matching row, counting from 0. With n=1, the first match turns 1 > 0
		// true and sets n to 0; the second match finds 0 > 0 false and stops.
		while (list.getAdapter().getItemViewType(pos) != type.ordinal() || n-- > 0) {
			pos++;
		}
		// Scrolling and then idling lays the row out. findViewHolderForAdapterPosition gives null
		// for rows that were never bound.
		list.scrollToPosition(pos);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	private void click(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForFragment(Class<?> type) throws InterruptedException {
		waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)));
	}

	private void drawer(int id) {
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the "more" dialog of the row and taps one of its buttons. */
	private void more(View row, int button) {
		// The more button opens a dialog, and the wanted button is looked up in whichever dialog
		// was shown last.
		click(row, R.id.moreoverButton);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() throws InterruptedException {
		// Peeking polls without consuming the intent, and the intent is only taken once it is
		// there.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** F1: the home feed shows the first page, pages on scrolling down and refreshes on a pull at the top. */
	@Test
	public void homeFeedPagesAndRefreshes() throws Exception {
		// Seven posts, 7 down to 1 minutes old, are added oldest first.
		for (int i = 7; i >= 1; i--) {
			post(me, i * 60);
		}
		start();
		waitForFragment(FeedFragment.class);
		// The first page shows 5 posts. Scrolling to the last row must load the other 2.
		waitFor(() -> postCount() == 5);
		assertEquals("tester1", ((TextView) row(FeedItemType.POST, 0).findViewById(R.id.author_name)).getText().toString());
		RecyclerView list = list();
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		waitFor(() -> postCount() == 7);
		// A new post is added while the feed is showing. Only a refresh can bring it in.
		post(me, 0);
		list.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// A pull down from y=100 to y=300 within 100 ms, made at the top of the list, must refresh
		// the feed to 8 posts.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		waitFor(() -> postCount() == 8);
	}

	/** F2: the popular tab shows the public posts in a grid of 40 and loads the next page at its end. */
	@Test
	public void popularGridPages() throws Exception {
		BackendServer.User other = user("other@mail.example");
		// 45 public posts: the first page must hold 40, and scrolling to row 39, its last, must
		// load the other 5.
		for (int i = 0; i < 45; i++) {
			post(other, 100 + i);
		}
		start();
		activity.findViewById(R.id.navigation_popular).performClick();
		waitForFragment(PostListFragment.class);
		waitFor(() -> list().getAdapter().getItemCount() == 40);
		list().scrollToPosition(39);
		waitFor(() -> list().getAdapter().getItemCount() == 45);
	}

	/** F2, F5: a tap or a long press on a grid cell while the grid waits for its next layout does nothing. */
	@Test
	public void gridCellPressedBeforeRelayout() throws Exception {
		post(user("other@mail.example"), 60);
		start();
		activity.findViewById(R.id.navigation_popular).performClick();
		waitForFragment(PostListFragment.class);
		waitFor(() -> list().getAdapter().getItemCount() == 1);
		View cell = row(FeedItemType.POST, 0);
		// After notifyDataSetChanged, the cell's adapter position stays unknown until the next
		// layout. The click and long press come before any idle, so they fall inside that window,
		// and the list fragment must stay in place.
		list().getAdapter().notifyDataSetChanged();
		cell.performClick();
		cell.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof PostListFragment);
	}

	/** F3: the drawer's recent posts show the public posts only. */
	@Test
	public void recentPostsShowPublicPosts() throws Exception {
		BackendServer.User other = user("other@mail.example");
		post(other, 30);
		post(other, 20);
		// The newest post gets privacy 2 and is expected to be left out, leaving 2 rows.
		post(other, 10).privacy = 2;
		start();
		drawer(R.id.nav_recent_post);
		waitForFragment(PostListFragment.class);
		waitFor(() -> list().getAdapter().getItemCount() == 2);
	}

	/** F4: the search field and a search intent find posts by their tags. */
	@Test
	public void searchPostsByText() throws Exception {
		BackendServer.User other = user("other@mail.example");
		post(other, 30).tags.add("cat");
		post(other, 20).tags.add("dog");
		post(other, 10).tags.add("dog");
		ActivityController<MainDrawerActivity> controller = start();
		waitForFragment(FeedFragment.class);
		MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("cat", true);
		waitForFragment(PostListFragment.class);
		waitFor(() -> list().getAdapter().getItemCount() == 1);
		// An ACTION_SEARCH intent delivered to the running activity must re-run the search for
		// "dog" and find its two posts.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "dog"));
		waitFor(() -> list().getAdapter().getItemCount() == 2);
	}

	/** F5: tapping a popular post opens its thread: the post with its picture and like count, then its replies. */
	@Test
	public void openPostThread() throws Exception {
		BackendServer.User other = user("other@mail.example");
		BackendServer.Image root = post(other, 60);
		// The root gets one like and a reply count of 1. The second post is made a reply by
		// pointing its thread at the root.
		root.likedUsers.add(other.id);
		root.reply = 1;
		BackendServer.Image reply = post(other, 30);
		reply.thread = root.id;
		start();
		activity.findViewById(R.id.navigation_popular).performClick();
		waitForFragment(PostListFragment.class);
		waitFor(() -> list().getAdapter().getItemCount() == 2);
		list().findViewHolderForAdapterPosition(0).itemView.performClick();
		waitForFragment(PostThreadFragment.class);
		waitFor(() -> count(FeedItemType.SUB_POST) == 1);
		View main = row(FeedItemType.POST, 0);
		// The shown like and reply counts must both read "1", matching likedUsers and reply.
		assertEquals("1", ((TextView) main.findViewById(R.id.favoriteCount)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.threadCount)).getText().toString());
		// The picture must end up as a BitmapDrawable once its load finishes.
		waitFor(() -> ((ImageView) row(FeedItemType.POST, 0).findViewById(R.id.itemImage)).getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * Expects exactly one post by me. Tapping its picture must open the thread, which shows a
	 * single COMPONENT row.
	 */
	private void openOwnPost() throws Exception {
		start();
		waitForFragment(FeedFragment.class);
		waitFor(() -> postCount() == 1);
		click(row(FeedItemType.POST, 0), R.id.itemImage);
		waitForFragment(PostThreadFragment.class);
		waitFor(() -> count(FeedItemType.COMPONENT) == 1);
	}

	/** F6: a comment typed under a post and sent reaches the server. */
	@Test
	public void commentOnPost() throws Exception {
		BackendServer.Image mine = post(me, 60);
		openOwnPost();
		View main = row(FeedItemType.POST, 0);
		((TextView) main.findViewById(R.id.commentEdit)).setText("nice one");
		click(main, R.id.commentSendButton);
		// The server sees the comment before the app finishes handling the reply. waitForTasks
		// lets that finish before the edit box is checked.
		waitFor(() -> server.comments.size() == 1);
		waitForTasks();
		BackendServer.Comment sent = server.comments.values().iterator().next();
		assertEquals("nice one", sent.text);
		assertEquals(mine.id, sent.image);
		// The edit box must be emptied after a successful send.
		assertEquals("", ((TextView) main.findViewById(R.id.commentEdit)).getText().toString());
	}

	/** F7: only the user's own comment offers delete, and deleting removes it on the server. */
	@Test
	public void deleteOwnComment() throws Exception {
		BackendServer.Image mine = post(me, 60);
		BackendServer.Comment own = comment(me, mine, "mine");
		comment(user("other@mail.example"), mine, "theirs");
		openOwnPost();
		// The test expects the own comment as the first child and the other user's as the second.
		ViewGroup comments = row(FeedItemType.COMPONENT, 0).findViewById(R.id.commentLayout);
		assertEquals(2, comments.getChildCount());
		// Delete must be hidden on the comment by the other user.
		assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.deleteComment).getVisibility());
		click(comments.getChildAt(0), R.id.deleteComment);
		waitFor(() -> !server.comments.containsKey(own.id));
		waitForTasks();
		assertEquals(1, server.comments.size());
	}

	/** F8: like raises the post's likes and the shown count; a long press takes the like back. */
	@Test
	public void likeAndUnlike() throws Exception {
		BackendServer.User other = user("other@mail.example");
		// Following the other user puts their post in the home feed.
		me.followings.add(other.id);
		BackendServer.Image theirs = post(other, 60);
		start();
		waitForFragment(FeedFragment.class);
		waitFor(() -> postCount() == 1);
		click(row(FeedItemType.POST, 0), R.id.likeButton);
		waitFor(() -> theirs.likedUsers.contains(me.id));
		waitFor(() -> "1".contentEquals(((TextView) row(FeedItemType.POST, 0).findViewById(R.id.favoriteCount)).getText()));
		// A long press on the like button must take the like back, both on the server and in the
		// shown count.
		row(FeedItemType.POST, 0).findViewById(R.id.likeButton).performLongClick();
		waitFor(() -> theirs.likedUsers.isEmpty());
		waitFor(() -> "0".contentEquals(((TextView) row(FeedItemType.POST, 0).findViewById(R.id.favoriteCount)).getText()));
	}

	/** F9: the reply button of the user's own post opens compose with that post's picture to reply to. */
	@Test
	public void replyWithPicture() throws Exception {
		post(me, 60);
		openOwnPost();
		View main = row(FeedItemType.POST, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.replyButtonLayout).getVisibility());
		click(main, R.id.replyButton);
		Intent compose = nextStarted();
		assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("com.dalrivik.ACTION_REPLY_POST", compose.getAction());
	}

	/** F10: the "more" menu's actions on the user's own post and on another user's post. */
	@Test
	public void moreMenuActions() throws Exception {
		BackendServer.User other = user("other@mail.example");
		me.followings.add(other.id);
		BackendServer.Image theirs = post(other, 120);
		BackendServer.Image mine = post(me, 60);
		// The user starts with 10 thumbs, and blocking is later expected to leave 8.
		SessionUtil.getPrefs(context).edit().putInt("myThumb", 10).commit();
		start();
		waitForFragment(FeedFragment.class);
		waitFor(() -> postCount() == 2);

		// Row 0 is the user's own post, the newer of the two. Share must open a chooser whose text
		// is a link built from the server URL and the post id.
		more(row(FeedItemType.POST, 0), R.id.shareButton);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(server.getUrl() + "/v/ri/" + mine.id, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		more(row(FeedItemType.POST, 0), R.id.saveButton);
		waitFor(() -> "Image is stored at Gallery".equals(ShadowToast.getTextOfLatestToast()));

		// Choosing private must set the post's privacy to 2 on the server.
		more(row(FeedItemType.POST, 0), R.id.privacyButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.privatePostButton).performClick();
		waitFor(() -> mine.privacy == 2);
		waitForTasks();

		more(row(FeedItemType.POST, 0), R.id.setProfileButton);
		waitFor(() -> String.valueOf(mine.id).equals(me.profile));
		waitForTasks();

		// Row 1 is the other user's post. Block asks for confirmation and must add me to its
		// reporters.
		more(row(FeedItemType.POST, 1), R.id.blockButton);
		yes();
		waitFor(() -> theirs.reporters.contains(me.id));
		waitForTasks();
		assertEquals(8, SessionUtil.getStoredThumbs(context));

		// Deleting the own post, once confirmed, removes it from the server and leaves one row.
		more(row(FeedItemType.POST, 0), R.id.deleteButton);
		yes();
		waitFor(() -> !server.images.containsKey(mine.id));
		waitFor(() -> postCount() == 1);

		// Origin on the remaining post must open its thread.
		more(row(FeedItemType.POST, 0), R.id.originButton);
		waitForFragment(PostThreadFragment.class);
	}

	/**
	 * F11: a post's patch components show in a row; tapping one loads it and shows the patch dialog,
	 * whose download stores the patch, and says so only when it was stored.
	 */
	@Test
	public void postComponentsOpenPatchDialog() throws Exception {
		BackendServer.Image patch = post(me, 300);
		// post is turned off so the patch does not list as a post of its own; it appears only
		// through mine.components.
		patch.post = false;
		BackendServer.Image mine = post(me, 60);
		mine.components.add(String.valueOf(patch.id));
		openOwnPost();
		HorizontalListView thumbs = row(FeedItemType.COMPONENT, 0).findViewById(R.id.closetList);
		assertEquals(View.VISIBLE, thumbs.getVisibility());
		assertEquals(1, thumbs.getAdapter().getCount());
		// A tap on the only thumbnail must load the patch and show the dialog holding
		// patchInfoLayout.
		thumbs.performItemClick(thumbs.getChildAt(0), 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.patchInfoLayout) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.patchDownloadButton).performClick();
		waitFor(() -> "Patch is stored in the phone".equals(ShadowToast.getTextOfLatestToast()));

		// With storage unmounted, the same download must fail. Waiting for a dialog other than the
		// first one makes sure the new dialog is the one checked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Dialog first = ShadowDialog.getLatestDialog();
		thumbs.performItemClick(thumbs.getChildAt(0), 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.patchInfoLayout) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.patchDownloadButton).performClick();
		waitFor(() -> "Fail to store the patch.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** F1, F5: a post picture whose download breaks off partway is not kept in the disk cache as if whole. */
	@Test
	public void brokenPictureDownloadIsNotCached() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
		// The host is given only the first half of a valid PNG. The loader's attempt must leave no
		// file for that URL in the disk cache.
		String url = TestHost.droppingHost(Arrays.copyOf(png.toByteArray(), png.size() / 2));
		new ImageLoader(context).getBitmap(ImageLoader.newRequest(url, 0));
		assertNull(new DiskCache(context).getCachedFile(url));
	}

	/** F1, F5: a reused picture view that gets its new picture at full size from the cache keeps it when the view's older load ends. */
	@Test
	public void reusedViewKeepsItsCachedPicture() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Two cache entries are written under the resized URLs for sizes 400 and 800. They differ
		// only at pixel (4,4): red for the older one, blue for the newer.
		String older = ImageHttpUtils.getResizedImageUrl(screen, "older", 400), newer = ImageHttpUtils.getResizedImageUrl(screen, "newer", 800);
		for (String url : new String[] { older, newer }) {
			BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			picture.setRGB(4, 4, url.equals(older) ? 0xff0000 : 0x0000ff);
			ImageIO.write(picture, "png", new DiskCache(screen).fileFor(url));
		}
		ImageLoader loader = new ImageLoader(screen);
		ImageView view = new ImageView(screen);
		// The older load is requested first on the same view, then the newer one.
		loader.loadPrefetched("older", view, 400);
		loader.loadPrefetched("newer", view, 800);
		// About a second of idling and sleeping lets both loads finish, in whatever order they do.
		// The view must end up showing the newer, blue picture.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4));
	}

	/** F12: a refresh the server does not answer says so, and the feed keeps its posts. */
	@Test
	public void refreshWithoutTheServerSaysSo() throws Exception {
		post(me, 60);
		start();
		waitForFragment(FeedFragment.class);
		waitFor(() -> postCount() == 1);
		// All tasks are waited for before the server stops, so the first load is not the one that
		// fails.
		waitForTasks();
		server.stop();
		drawer(R.id.nav_refresh);
		waitFor(() -> ShadowToast.showedToast("Fail to load data."));
		// The failed refresh must keep the post already shown.
		assertEquals(1, postCount());
	}

	/** F12: the drawer's refresh reloads the feed, the rating card opens the market, the tutorial tab's links open. */
	@Test
	public void refreshTutorialAndRating() throws Exception {
		for (int i = 7; i >= 1; i--) {
			post(me, i * 60);
		}
		// This pref is set before start. The test then expects a rating card row in the feed.
		SessionUtil.getPrefs(context).edit().putInt("AccountUtil.NUM_PATCH_CUT", 6).commit();
		start();
		waitForFragment(FeedFragment.class);
		waitFor(() -> postCount() == 5);
		list().scrollToPosition(list().getAdapter().getItemCount() - 1);
		waitFor(() -> postCount() == 7);
		post(me, 0);
		// The drawer's refresh must bring in the post added after loading, making 8.
		drawer(R.id.nav_refresh);
		waitFor(() -> postCount() == 8);

		click(row(FeedItemType.RATING_APP, 0), R.id.ratingButton);
		// The rating button must open the store page for this package and record that it was
		// pressed.
		assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
		assertTrue(SessionUtil.isRatingButtonPressed(context));

		drawer(R.id.nav_tutorial);
		waitForFragment(TutorialFragment.class);
		waitFor(() -> count(FeedItemType.INTRODUCTION) == 1);
		// Both buttons in the tutorial tab's introduction row must start something: a web page for
		// the first and VideoActivity for the second.
		click(row(FeedItemType.INTRODUCTION, 0), R.id.tutorialPageButton);
		assertEquals("http://www.photoapp.example/tutorials", nextStarted().getDataString());
		click(row(FeedItemType.INTRODUCTION, 0), R.id.cutTutorialButton);
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
