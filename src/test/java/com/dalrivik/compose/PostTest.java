/*
 * Robolectric tests that drive ComposeActivity against a BackendServer created in the test itself.
 * setUp starts a fresh server on a free port, publishes its URL in a system property and writes
 * two PNG patches to the public pictures folder. signIn registers an account on the server and
 * stores its cookie and id in the app's session prefs. composeAndSend adds both patches and opens
 * the upload dialog; each test then works that dialog and checks the server's maps directly. Work
 * posted to the main thread runs only when a test idles the main looper, and waitFor polls for
 * results that arrive later.
 */
package com.dalrivik.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivik.AccountsActivity;
import com.dalrivik.FeedFragment;
import com.dalrivik.MainDrawerActivity;
import com.dalrivik.R;
import com.dalrivik.SessionUtil;
import com.dalrivik.adapter.FeedItemType;
import com.dalrivik.server.BackendServer;
import com.dalrivik.util.ImageFileUtils;
import com.devsmart.android.ui.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Jobs K20-K21: post a composed picture to the backend replacement, then share it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PostTest {
	/**
	 * Fresh for each test and stopped in tearDown; tests read and change its public users and
	 * images maps directly instead of going through HTTP.
	 */
	private BackendServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and getUrl reports the port actually bound.
		server = new BackendServer(0);
		server.start();
		// Cleared again in tearDown, so a later test never sees the address of a stopped server.
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// composeAndSend picks closet items 0 and 1, and profileUpdateSetsProfileImage loads
		// p0.png straight from this folder.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AThumbCut_patch");
		dir.mkdirs();
		int[] colors = { Color.RED, Color.GREEN };
		for (int i = 0; i < colors.length; i++) {
			// i = 0 gives a 60x40 red bitmap and i = 1 a 60x50 green one, so the files' bytes and
			// md5 hashes differ, and the server's createPatches keeps them as two patches rather
			// than merging them.
			Bitmap b = Bitmap.createBitmap(60, 40 + i * 10, Bitmap.Config.ARGB_8888);
			b.eraseColor(colors[i]);
			// A failed write fails setUp here rather than showing up later as a missing closet
			// item.
			assertTrue(ImageFileUtils.saveAsPng(b, new File(dir, "p" + i + ".png")));
		}
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("dalrivik.serverUrl");
	}

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so a condition
	 * gets about five seconds plus idle time; the final assert fails the test if it never became
	 * true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private BackendServer.User signIn(String account) {
		String cookie = server.login(account);
		// The lookup cannot miss, since login has just found or created this account.
		BackendServer.User u = server.users.values().stream().filter(x -> x.account.equals(account)).findFirst().get();
		SessionUtil.setAuthCookie(context, cookie);
		// commit writes before it returns, unlike apply.
		SessionUtil.getPrefs(context).edit().putString("userId", String.valueOf(u.id)).commit();
		// A second call replaces the cookie and userId, so the last account signed in is the one
		// the app acts as.
		return u;
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	private static void button(int which) {
		((AlertDialog) latest()).getButton(which).performClick();
		// Runs the work the click posted to the main thread before the caller inspects the next
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens compose, adds both closet patches and taps send: the upload dialog is showing. */
	private ComposeActivity composeAndSend() {
		ComposeActivity a = Robolectric.buildActivity(ComposeActivity.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A dialog already showing at start is accepted with its positive button so the flow below
		// can go on.
		if (latest() != null && latest().isShowing()) {
			button(DialogInterface.BUTTON_POSITIVE);
		}
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.patchClosetButton).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			((HorizontalListView) a.findViewById(R.id.closetList)).performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			// Moves the new patch aside, so the next one is added rather than swapped in.
			ComposeView v = (ComposeView) a.findViewById(R.id.composeView);
			v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
			long down = SystemClock.uptimeMillis();
			for (int step = 0; step < 4; step++) {
				// Four points before mapping: (400,400), (340,360), (280,320), (220,280), a drag
				// of 180 left and 120 up.
				float[] pt = { 400 - 60 * step, 400 - 40 * step };
				v.viewMatrix.mapPoints(pt);
				int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// All four events share one down time, so they form a single gesture: step 0
				// presses, step 3 releases and steps 1 and 2 move.
				v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pt[0], pt[1], 0));
				// Advances the looper clock 20 ms between events.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		}
		// Two patches show that the second was added beside the first rather than swapped in.
		assertEquals(2, a.composeInfo.patches.size());
		a.findViewById(R.id.sendButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The privacy radio group identifies the newest dialog as the upload dialog the tests go
		// on to use.
		assertNotNull(latest().findViewById(R.id.privacyRadioGroup));
		return a;
	}

	/** K20: a signed-in user picks a friend and posts the picture with its two patches. */
	@Test
	public void postComposedPictureWithPatches() throws Exception {
		// The friend account is signed in first only so that it exists; signing in as the poster
		// afterwards makes the poster the app's user.
		BackendServer.User friend = signIn("friend@mail.example");
		BackendServer.User me = signIn("poster@mail.example");
		// Following both ways is set directly on the server objects, which is why the picker lists
		// exactly one friend.
		me.followers.add(friend.id);
		me.followings.add(friend.id);
		friend.followers.add(me.id);
		friend.followings.add(me.id);
		ComposeActivity a = composeAndSend();
		Dialog upload = latest();
		upload.findViewById(R.id.notifyButton).performClick();
		// The friend picker is a new dialog whose list comes from the server, so it is awaited
		// rather than checked at once.
		waitFor(() -> latest().findViewById(R.id.friendListFrameLayout) != null);
		ListView friends = (ListView) ((android.view.ViewGroup) latest().findViewById(R.id.friendListFrameLayout)).getChildAt(0);
		assertEquals(1, friends.getCount());
		friends.setItemChecked(0, true);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Friends: friend", ((TextView) upload.findViewById(R.id.notifyButton)).getText().toString());
		((RadioGroup) upload.findViewById(R.id.privacyRadioGroup)).check(R.id.sharedPost);
		((AlertDialog) upload).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// postKey is the decimal id of the new post in server.images.
		waitFor(() -> a.postKey != null);
		BackendServer.Image post = server.images.get(Long.parseLong(a.postKey));
		assertTrue(post.post && post.bytes != null && post.owner == me.id);
		// 1 is the server's PROTECTED level, the value the shared-post choice must send.
		assertEquals(1, post.privacy);
		assertTrue(post.receivers.contains(String.valueOf(friend.id)));
		assertEquals(2, post.components.size());
		// Each component must name a patch, not a post, whose bytes arrived and which
		// createPatches added to the poster's patches.
		for (String key : post.components) {
			BackendServer.Image patch = server.images.get(Long.parseLong(key));
			assertTrue(!patch.post && patch.bytes != null && me.patches.contains(patch.id));
		}
		assertEquals(a.getString(R.string.upload_success_ask_share),
				((TextView) latest().findViewById(R.id.messageText)).getText().toString());

		// The home feed shows the new post.
		MainDrawerActivity home = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		// Waits until fragment_holder holds a FeedFragment whose RecyclerView root has at least
		// one item of the POST view type.
		waitFor(() -> {
			Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
			RecyclerView list = f instanceof FeedFragment ? (RecyclerView) f.getView() : null;
			for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
				if (list.getAdapter().getItemViewType(i) == FeedItemType.POST.ordinal()) {
					return true;
				}
			}
			return false;
		});
	}

	/** K20: a signed-out user who uploads is asked to sign in and sent to AccountsActivity. */
	@Test
	public void signedOutUserIsSentToSignIn() throws Exception {
		ComposeActivity a = composeAndSend();
		// With no signIn in this test the app holds no cookie, so accepting the upload dialog
		// brings up the sign-in prompt instead.
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.compose_need_to_login),
				((TextView) latest().findViewById(android.R.id.message)).getText().toString());
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(AccountsActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.images.isEmpty());
	}

	/** K1, U7: a picture sent from a profile update becomes the user's profile image. */
	@Test
	public void profileUpdateSetsProfileImage() throws Exception {
		BackendServer.User me = signIn("poster@mail.example");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ComposeActivity.startProfileUpdate(home, "com.dalrivik.IMPORT_SOURCE_GALLERY");
		ComposeActivity a = ComposeTest.open(shadowOf(home).getNextStartedActivity());
		// Compose asks for a picture with startActivityForResult, and the test answers with p0.png
		// from setUp's folder as a file Uri.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AThumbCut_patch/p0.png");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		a.findViewById(R.id.sendButton).performClick();
		waitFor(() -> a.postKey != null);
		// The server's setProfileImage stores the sent image key as the user's profile, so it must
		// equal postKey.
		assertEquals(a.postKey, me.profile);
		assertNotNull(server.images.get(Long.parseLong(me.profile)).bytes);
		assertTrue(a.isFinishing());
	}

	/** Shows the success dialog again and taps one of its share buttons; returns the intent sent. */
	private static Intent share(ComposeActivity a, int button) {
		// Reopens the success dialog so each share button is tapped on a freshly shown dialog.
		a.showUploadSuccess();
		latest().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each call sees only the intent
		// from this tap.
		return shadowOf(a).getNextStartedActivity();
	}

	/** K21: after the upload, Google+, Facebook, others and MMS each send their share intent. */
	@Test
	public void sharesAfterUpload() throws Exception {
		signIn("poster@mail.example");
		// The test relies on this installed package for the Facebook share button to be visible.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		shadowOf(context.getPackageManager()).installPackage(facebook);
		ComposeActivity a = composeAndSend();
		// Set before the upload is accepted; the test then expects sharePlus to be visible.
		a.setPlusSignInClicked(true);
		button(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> a.postKey != null);
		assertEquals(View.VISIBLE, latest().findViewById(R.id.sharePlus).getVisibility());
		assertEquals(View.VISIBLE, latest().findViewById(R.id.shareFacebook).getVisibility());
		// The link the app must share: the server's base URL, then /v/post/ and the post key, a
		// page BackendServer serves.
		String url = server.getUrl() + "/v/post/" + a.postKey;

		Intent plus = share(a, R.id.sharePlus);
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		// endsWith allows other text ahead of the link.
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		Intent fb = share(a, R.id.shareFacebook);
		assertEquals("com.facebook.katana", fb.getPackage());
		assertTrue(fb.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		Intent others = share(a, R.id.shareOthers);
		assertEquals(Intent.ACTION_CHOOSER, others.getAction());
		// The chooser wraps an inner intent whose text is the link alone.
		assertEquals(url, ((Intent) others.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		Intent mms = share(a, R.id.shareMms);
		// MMS sends the picture itself as a JPEG stream, not the link.
		assertEquals("image/jpeg", mms.getType());
		assertNotNull(mms.getParcelableExtra(Intent.EXTRA_STREAM));

		// A private post has no link to share.
		a.uploadType = 2;
		a.showUploadSuccess();
		assertEquals(a.getString(R.string.upload_success_private), ((TextView) latest().findViewById(R.id.messageText)).getText().toString());
		assertEquals(View.GONE, latest().findViewById(R.id.shareOthers).getVisibility());
	}
}
