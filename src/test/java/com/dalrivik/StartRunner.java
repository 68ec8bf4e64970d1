/*
 * Drives one scripted first start of the app against a running backend server and saves a
 * screenshot of it. start() registers a Google-type account, builds MainDrawerActivity and, if
 * that activity asked for AccountsActivity, runs it until it finishes. While waiting it pumps the
 * main looper with runFor, so posted callbacks and background threads make progress. It then calls
 * sharePost twice, which talks to the server directly over HTTP through call and json, so the new
 * user has posts waiting before main resumes. Every request goes to the URL in the
 * dalrivik.serverUrl system property, which must be set before any of these methods run.
 */
package com.dalrivik;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The README's start command runs this (mvn -B test -Dtest=StartRunner -Ddalrivik.serverUrl=...)
 * once the backend replacement is up. It does the host's part only: the device has a Google
 * account, the host starts MainDrawerActivity and the activities it asks for, and lets the app's
 * threads run. On this first start the app signs the new user in; a second user then shares two
 * posts with them through the replacement's HTTP API. The screen, drawer open, goes to
 * target/start.png. Not a *Test class, so the plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class StartRunner {

	/** Lets the main looper and the app's threads run for the given time. */
	static void runFor(long millis) throws InterruptedException {
		// Waits on wall-clock time rather than on a condition. Each pass drains what is queued on
		// the main looper, then sleeps 20 ms so other threads can post more; runFor(50) gives
		// about two or three passes. With millis of zero or less the loop never runs.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** One HTTP call to the replacement; returns the connection after the body is sent. */
	static HttpURLConnection call(String path, String cookie, String type, byte[] body) throws IOException {
		// The path is appended to the property value as it stands, so it must begin with a slash.
		// A missing property gives a URL starting with null, which the URL constructor rejects.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dalrivik.serverUrl") + path).openConnection();
		c.setRequestMethod("POST");
		// Every call is a POST with a body, even an empty one, and setDoOutput must come before
		// getOutputStream.
		c.setDoOutput(true);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", type);
		// Closing the stream sends the body. The response is not read here, so callers read a
		// header or the input stream themselves; for HttpURLConnection the latter throws
		// IOException on an error status.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return c;
	}

	static JsonObject json(String method, String cookie, String request) throws IOException {
		HttpURLConnection c = call("/instacutJson/" + method, cookie, "application/json", request.getBytes(StandardCharsets.UTF_8));
		// Reads the whole response as UTF-8 and needs a JSON object at the top level; an array or
		// primitive makes getAsJsonObject throw IllegalStateException.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * A second user signs in, finds the user with the given nickname and shares a picture post
	 * with them (createPost, then the multipart upload), as that user's own app would.
	 */
	static void sharePost(String poster, String nick, String tag, int rgb) throws IOException {
		// Keeps only the name=value pair before the first semicolon of Set-Cookie, dropping
		// attributes such as Path, so it can be sent back as a Cookie header. A response without
		// Set-Cookie makes this throw NullPointerException.
		String cookie = call("/login?email=" + poster, null, "text/plain", new byte[0]).getHeaderField("Set-Cookie").split(";")[0];
		// Takes the first user the findUsers search returns; an empty users array throws
		// IndexOutOfBoundsException.
		String key = json("findUsers", cookie, "{\"query\":\"" + nick + "\"}").getAsJsonArray("users").get(0)
				.getAsJsonObject().get("encUserKey").getAsString();
		// Creates the post with one tag, security level 1 and the receiver's encUserKey as its
		// only receiver; the reply's imageUnit.uploadUrl says where the picture goes next.
		String uploadUrl = json("createPost", cookie, "{\"imageUnit\":{\"tags\":[\"" + tag + "\"]},"
				+ "\"shareOptions\":{\"securityLevel\":1,\"encReceivers\":[\"" + key + "\"]}}")
				.getAsJsonObject("imageUnit").get("uploadUrl").getAsString();
		// A 480 by 320 picture filled with the given rgb colour, with the tag in white 64-point
		// bold text, so each shared post looks different on screen.
		BufferedImage picture = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 480, 320);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
		g.drawString(tag, 40, 190);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A single-part multipart body built by hand with boundary b, matching the Content-Type
		// passed below; the one part, named file, carries the PNG bytes.
		body.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"post.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(png.toByteArray());
		body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		// Only the path from /upload/ onward is kept and joined to the configured server URL, so
		// the host inside uploadUrl is never used; without /upload/, indexOf gives -1 and
		// substring throws. Opening and closing the input stream waits for the reply and throws on
		// an error status.
		call(uploadUrl.substring(uploadUrl.indexOf("/upload/")), cookie, "multipart/form-data; boundary=b", body.toByteArray())
				.getInputStream().close();
	}

	@Test
	public void start() throws Exception {
		// Registered before MainDrawerActivity is built, so the account is already on the device
		// when the app looks for one.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("newuser@mail.example", "com.google"));
		ActivityController<MainDrawerActivity> main = Robolectric.buildActivity(MainDrawerActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// Sign-in is driven only when the app asked for AccountsActivity; an already signed-in
		// start goes straight on to sharing posts.
		if (next != null && next.getComponent().getClassName().equals(AccountsActivity.class.getName())) {
			// Main is paused here, as it would be when covered by the sign-in screen, so that it
			// can be resumed later.
			main.pause();
			ActivityController<AccountsActivity> accounts = Robolectric.buildActivity(AccountsActivity.class, next).setup();
			// Polls up to 200 times at 50 ms each, about 10 seconds, for AccountsActivity to
			// finish itself; if it never does, the run carries on anyway.
			for (int i = 0; i < 200 && !accounts.get().isFinishing(); i++) {
				runFor(50);
			}
			accounts.pause().stop().destroy();
		}
		// Posts are shared only after sign-in, because sharePost has to find the new user on the
		// server by nickname.
		sharePost("friend@mail.example", "newuser", "hello", 0x1E88E5);
		sharePost("friend@mail.example", "newuser", "welcome", 0xE53935);
		// Resuming only after both posts exist means anything main loads on resume can include
		// them; the five seconds give its network work time to finish.
		main.resume();
		runFor(5000);
		DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
		// Opens the drawer without animation, so half a second of pumping is enough before the
		// capture.
		drawer.openDrawer(Gravity.START, false);
		runFor(500);
		View root = main.get().getWindow().getDecorView();
		// Draws the decor view into an ARGB bitmap of the same size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; the target folder must already
		// exist, or FileOutputStream throws.
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
	}
}
