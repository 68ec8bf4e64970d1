/*
 * Runs the app's request layer against a local BackendServer through Robolectric. setUp starts the
 * server, points the app at it through a system property, signs in, and records the signed-in
 * user's key; each test then makes requests through request() and checks both the replies and the
 * server's stored state. The post helper covers the two-step create-then-upload flow that several
 * tests build on.
 */
package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.AccountInfoProxy;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.SimpleUserProxy;
import com.dalrivik.gson.UserProxy;
import com.dalrivik.server.BackendServer;
import com.dalrivik.task.UserProfileTask;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The app's network layer against the backend replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	private BackendServer server;
	private Context context;
	private String myKey;

	/**
	 * Keeps the last value given to onSuccess; the tests read it right after fire returns, so they
	 * depend on fire delivering the reply before it returns.
	 */
	static class Holder<T> extends Receiver<T> {
		T value;
		@Override
		public void onSuccess(T response) {
			value = response;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new BackendServer(0);
		server.start();
		// The app reads the server address from this property, so it has to be set before the
		// first request is made.
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		context = RuntimeEnvironment.getApplication();
		// The cookie returned by login is stored as the session, so every request made after this
		// one runs as tester1.
		SessionUtil.setAuthCookie(context, server.login("tester1@mail.example"));
		Holder<AccountInfoProxy> account = new Holder<>();
		request().readCurrentGoogleAccountInfoOrCreate().fire(account);
		// Reading or creating the account yields the encoded key that later tests compare posts
		// and followers against.
		myKey = account.value.getUser().getEncUserKey();
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing the property keeps later tests from reaching a server that has already stopped.
		System.clearProperty("dalrivik.serverUrl");
	}

	private Instacut2DBRequest request() {
		return SessionUtil.getRequestFactory(context).instacut2DBRequest();
	}

	/** createPost, then the multipart upload of its picture; returns the post's key. */
	private String post(String tag) throws Exception {
		File file = File.createTempFile("post", ".png");
		ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", file);
		ImageUnitProxy unit = new ImageUnitProxy();
		unit.setTag(tag);
		unit.setMd5(ImageFileUtils.computeFileMd5(file.getPath()));
		Holder<ImageUnitProxy> created = new Holder<>();
		request().createPost(null, unit, new ArrayList<String>(), null, null).fire(created);
		String key = created.value.getStrImageKey();
		// After createPost the server has a record for the key but no image bytes yet.
		assertNull(server.images.get(Long.parseLong(key)).bytes);
		// The upload's reply is the md5 and the key joined by a colon, and the call also writes
		// the key back into unit.
		assertEquals(unit.getMd5() + ":" + key, ImageHttpUtils.uploadImageUnit(context, unit, file,
				created.value.getUploadUrl(), Bitmap.CompressFormat.PNG));
		assertEquals(key, unit.getStrImageKey());
		// The stored byte count equals the file's length, so the PNG file reaches the server as it
		// is.
		assertEquals(file.length(), server.images.get(Long.parseLong(key)).bytes.length);
		return key;
	}

	@Test
	public void createdAndUploadedPostIsListed() throws Exception {
		String key = post("cat");
		Holder<String> json = new Holder<>();
		request().readJsonRecentPosts(null, 0, 10).fire(json);
		List<ImageUnitStub> posts = ImageUnitStub.fromJsonString(json.value);
		assertEquals(1, posts.size());
		assertEquals(key, posts.get(0).getImageKey());
		assertEquals("cat", posts.get(0).getTag());
		assertEquals(myKey, posts.get(0).getUserKey());
	}

	@Test
	public void followAndStatusTagUpdateServerAndReachReceivers() {
		server.login("tester2@mail.example");
		// The second user's id is looked up on the server by account name, since login is only
		// used here to create that user.
		String otherKey = String.valueOf(server.users.values().stream()
				.filter(u -> u.account.equals("tester2@mail.example")).findFirst().get().id);
		Holder<UserProxy> followed = new Holder<>();
		request().updateUserFollow(myKey, otherKey, true).fire(followed);
		assertTrue(server.users.get(Long.parseLong(otherKey)).followers.contains(Long.parseLong(myKey)));
		// The followers counter in the reply is 1, so the updated user comes back after the
		// follow.
		assertEquals(1, followed.value.getFollowersCounter());
		// FriendsLoadTask walks this list as SimpleUserProxy.
		Holder<List<SimpleUserProxy>> followers = new Holder<>();
		request().getFollowers(myKey, otherKey, 0, 40).fire(followers);
		List<String> keys = new ArrayList<>();
		for (SimpleUserProxy follower : followers.value) keys.add(follower.getEncUserKey());
		// The follower list holds exactly one key, the signed-in user's.
		assertEquals(List.of(myKey), keys);

		request().updateUserTag("hello").fire();
		assertEquals("hello", server.users.get(Long.parseLong(myKey)).tag);
	}

	@Test
	public void deletedCommentLeavesThread() throws Exception {
		String key = post("dog");
		request().createComment(null, key, "nice").fire();
		Holder<DbResponse> thread = new Holder<>();
		request().readJsonPostsByThreadKey(null, key).fire(thread);
		// The new comment's key is read from the thread's JSON, the same way the app gets it.
		Long commentKey = ImageUnitStub.fromJsonString(thread.value.getJson()).get(0).getComments().get(0).getKey();
		assertEquals(1, server.comments.size());

		request().deleteComment(null, commentKey).fire();
		assertTrue(server.comments.isEmpty());
	}

	@Test
	public void requestsWithoutSignInAreRefused() throws Exception {
		SessionUtil.setAuthCookie(context, "SACSID=unknown");
		Holder<String> json = new Holder<>();
		// Starting from a non-null marker shows that onSuccess really ran and delivered null,
		// rather than never being called.
		json.value = "unset";
		request().readJsonRecentPosts(null, 0, 10).fire(json);
		// A null list is what sends the app to the login screen.
		assertNull(json.value);
		File file = File.createTempFile("post", ".png");
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", file);
		List<File> files = new ArrayList<>();
		files.add(file);
		// A refused upload comes back as an empty string rather than an exception.
		assertEquals("", ImageHttpUtils.uploadFiles(context, files, server.getUrl() + "/upload/1", Bitmap.CompressFormat.PNG));
	}

	@Test
	public void profileTaskTakesAStringArgument() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserProfileTask task = new UserProfileTask(activity);
		task.execute(myKey);
		// get blocks for at most 10 seconds, and the cast is needed because the task's result type
		// is not fixed to UserProxy here.
		assertEquals("tester1", ((UserProxy) task.get(10, TimeUnit.SECONDS)).getNickName());
	}
}
