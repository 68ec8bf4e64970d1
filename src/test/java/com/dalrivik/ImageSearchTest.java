/*
 * Drives the image search end to end under Robolectric, against a local BackendServer seeded with
 * three tagged PNGs. The WebView shadow fetches pages over real HTTP and passes the page's HTML to
 * the app's JavaScript interface. setUp points both system properties at the backend and stores a
 * login cookie; tearDown clears them again. Each test opens a search screen, submits a query
 * through the toolbar, and waits with waitFor. waitFor advances the paused main looper while
 * background work finishes, then the test reads the grid or picks a result through its dialog.
 */
package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dalrivik.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageSearchTest.HostWebView.class)
public class ImageSearchTest {

	/**
	 * The host's WebView (test setup): loads http(s) pages, with the host named by the system
	 * property dalrivik.webHost standing for any host (the setting that points the web at this
	 * machine), then reports onPageFinished; a "javascript:window.NAME.METHOD(...innerHTML...)" URL
	 * hands the page's HTML to that JavaScript interface, as the page's script would.
	 */
	@Implements(WebView.class)
	public static class HostWebView extends ShadowWebView {
		/**
		 * The WebView this shadow stands behind, passed back to the client's onPageFinished.
		 */
		@RealObject WebView realView;
		/**
		 * HTML of the last http page fetched. It starts empty, so a javascript call before any
		 * load hands over "<head></head>".
		 */
		private String page = "";

		@Implementation
		protected void loadUrl(String url) {
			// The superclass call keeps ShadowWebView's record of the last loaded URL.
			super.loadUrl(url);
			// Group 1 is the interface name and group 2 the method name.
			Matcher js = Pattern.compile("^javascript:window\\.(\\w+)\\.(\\w+)\\(").matcher(url);
			try {
				if (js.find()) {
					Object bridge = getJavascriptInterface(js.group(1));
					// (?s) lets the dot span lines. The greedy group takes everything between the
					// first html start tag and the last closing tag; without an html tag, the
					// whole page is used.
					Matcher inner = Pattern.compile("(?s)<html[^>]*>(.*)</html>").matcher(page);
					// The method is found by reflection and must take a single String. Any other
					// signature throws NoSuchMethodException, which is rethrown below.
					bridge.getClass().getMethod(js.group(2), String.class)
						.invoke(bridge, "<head>" + (inner.find() ? inner.group(1) : page) + "</head>");
				} else if (url.startsWith("http")) {
					String host = System.getProperty("dalrivik.webHost");
					HttpURLConnection c = (HttpURLConnection) new URL(host == null ? url : url.replaceFirst("^https?://[^/]+", host)).openConnection();
					try (InputStream in = c.getInputStream()) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						in.transferTo(out);
						// The body is decoded as UTF-8 whatever charset the response declares.
						page = out.toString(StandardCharsets.UTF_8.name());
					}
					// The page is stored before onPageFinished fires, so a javascript URL the
					// client loads from there sees it. A WebViewClient must be set before any http
					// load.
					getWebViewClient().onPageFinished(realView, url);
				}
			} catch (Exception e) {
				// Checked failures are rethrown unchecked so a failed fetch or bridge call fails
				// the test instead of passing silently.
				throw new RuntimeException(e);
			}
		}
	}

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which getUrl then reports.
		server = new BackendServer(0);
		server.start();
		System.setProperty("dalrivik.serverUrl", server.getUrl());
		// By default, search pages also come from the backend. brokenResultsLeaveTheSearchUsable
		// overrides this with its own page server.
		System.setProperty("dalrivik.webHost", server.getUrl());
		SessionUtil.setAuthCookie(RuntimeEnvironment.getApplication(), server.login("tester1@mail.example"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] tags = {"red flower", "cat", "flower"};
		for (int n = 0; n < tags.length; n++) {
			BackendServer.Image img = new BackendServer.Image();
			img.id = n + 1;
			img.tags.add(tags[n]);
			// Ids 1 to 3 get widths 40, 41 and 42. The pick tests rely on "cat" (id 2) decoding to
			// width 41.
			Bitmap b = Bitmap.createBitmap(40 + n, 30, Bitmap.Config.ARGB_8888);
			// n*0x300000 raises only the red byte, from 0x20 to 0x50 to 0x80, so the three images
			// differ in content.
			b.eraseColor(0xFF204080 + n * 0x300000);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, png);
			img.bytes = png.toByteArray();
			server.images.put(img.id, img);
		}
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("dalrivik.serverUrl");
		// Clearing the properties keeps them from reaching later test classes in the same JVM.
		System.clearProperty("dalrivik.webHost");
	}

	/**
	 * Runs at most 300 rounds. Each round advances the main looper 50 ms of fake time and sleeps
	 * 10 ms of real time so background threads can finish. The final assert fails the test on
	 * timeout.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static MainDrawerActivity openSearchTab() {
		// setup() takes the activity through create, start and resume.
		MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
		main.findViewById(R.id.navigation_image_search).performClick();
		// Runs the work the tab click posted, so the search fragment is in place on return.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Submits the query in the toolbar search box and returns the result grid once it is shown. */
	private static RecyclerView search(InstacutActivity activity, String query) throws InterruptedException {
		// The caller must already show the search fragment in fragment_holder; otherwise this cast
		// fails.
		SearchImageFragment fragment = (SearchImageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		// Passing true submits the query, not just typing it.
		activity.searchView.setQuery(query, true);
		// Waits until the fragment holds no running search task.
		waitFor(() -> fragment.searchTask == null);
		RecyclerView grid = fragment.rootView.findViewById(R.id.searchResultRecyclerView);
		// Once every adapter item has a laid-out child, findViewHolderForAdapterPosition returns a
		// holder for each. An empty result passes at 0 and 0.
		waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
		return grid;
	}

	/** The keys of the images the grid shows (each once its thumbnail is in), in order. */
	private static List<String> shown(RecyclerView grid) throws InterruptedException {
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			View item = grid.findViewHolderForAdapterPosition(i).itemView;
			// Thumbnails arrive asynchronously, so each cell is read only once its ImageView holds
			// a BitmapDrawable.
			waitFor(() -> ((ImageView) item.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);
			// Keeps what follows the last slash, so text ending in "/v/ri/3" yields "3".
			keys.add(String.valueOf(((TextView) item.findViewById(R.id.info_text)).getText()).replaceAll(".*/", ""));
		}
		return keys;
	}

	/** Picks the grid's first result and takes it with OK in the result dialog. */
	private static void pickFirst(RecyclerView grid) throws InterruptedException {
		grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_holder).performClick();
		// The dialog can appear only after background work, so the wait polls until it is both an
		// AlertDialog and showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the OK click run before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One result anchor of a search page, in the replacement's form, with the given alt text. */
	private static String anchor(String src, String alt) throws Exception {
		// Both href parameters carry src URL-encoded, while data-src drops any query and appends
		// "/200px". So "…/v/ri/3?w=100%" gets the thumbnail "…/v/ri/3/200px" and the alt text goes
		// in raw, unencoded.
		return "<a href=\"/imgres?imgurl=" + URLEncoder.encode(src, "UTF-8") + "&amp;imgrefurl=" + URLEncoder.encode(src, "UTF-8")
				+ "\"><img class=\"rg_i\" data-src=\"" + src.replaceFirst("\\?.*", "") + "/200px\" data-sz=\"200\" alt=\"" + alt + "\"></a>\n";
	}

	/**
	 * Results that go wrong leave the search usable: a percent sign with no hex digits after it
	 * drops the one result whose alt text holds it, and does nothing on a tap on the one whose image
	 * address holds it; an image gone from its site, thumbnail too, is told in a notice.
	 */
	@Test
	public void brokenResultsLeaveTheSearchUsable() throws Exception {
		String img = server.getUrl() + "/v/ri/";
		// Four anchors: id 1 is ordinary, id 2 has a bare percent in its alt text, id 3 has one
		// only in its image address, and id 9 exists nowhere on the backend.
		byte[] page = ("<html><body>\n" + anchor(img + "1", "red flower") + anchor(img + "2", "100% cotton")
				+ anchor(img + "3?w=100%", "flower") + anchor(img + "9", "gone") + "</body></html>").getBytes(StandardCharsets.UTF_8);
		// A JDK HttpServer on loopback, on any free port, serves the same page for every path.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", ex -> {
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(page);
			}
		});
		web.start();
		// Overrides the host set in setUp, so the search page comes from this server. Image
		// addresses in the page still point at the backend.
		System.setProperty("dalrivik.webHost", "http://127.0.0.1:" + web.getAddress().getPort());
		try {
			RecyclerView grid = search(openSearchTab(), "flower");
			// Four anchors minus the one dropped for its alt text leaves ids 1, 3 and 9 at
			// positions 0, 1 and 2.
			assertEquals(3, grid.getAdapter().getItemCount());
			// Position 1 is id 3, whose address holds the bare percent; tapping it must do
			// nothing.
			grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view_holder).performClick();
			// Position 2 is id 9, which the backend doesn't have, thumbnail included.
			grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_view_holder).performClick();
			waitFor(() -> "Fail to load image.".equals(ShadowToast.getTextOfLatestToast()));
			// No AlertDialog came up from either tap, so the bare-percent result opened nothing.
			assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			web.stop(0);
		}
	}

	/** I1: each query shows the replacement's images that match it. */
	@Test
	public void queryShowsMatchingImages() throws Exception {
		MainDrawerActivity main = openSearchTab();
		// "flower" matches the tags "red flower" (id 1) and "flower" (id 3), but not "cat".
		assertEquals(Arrays.asList("1", "3"), shown(search(main, "flower")));
		// A second query on the same screen replaces the first query's results rather than adding
		// to them.
		assertEquals(Arrays.asList("2"), shown(search(main, "cat")));
	}

	/** A query matching nothing empties the grid, with no failure notice. */
	@Test
	public void queryMatchingNothingShowsEmptyGrid() throws Exception {
		MainDrawerActivity main = openSearchTab();
		// The grid holds two cells first, so the zero counts below show it was cleared, not merely
		// never filled.
		assertEquals(2, search(main, "flower").getChildCount());
		RecyclerView grid = search(main, "zebra");
		assertEquals(0, grid.getAdapter().getItemCount());
		assertEquals(0, grid.getChildCount());
		assertNull(ShadowToast.getLatestToast());
	}

	/** From the main screen the picked image opens in PatchActivity. */
	@Test
	public void pickingResultOnMainScreenOpensPatchActivity() throws Exception {
		MainDrawerActivity main = openSearchTab();
		pickFirst(search(main, "cat"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PatchActivity.class.getName(), next.getComponent().getClassName());
		// The extra keeps the picked result's backend address; "cat" is id 2.
		assertTrue(next.getStringExtra("INTENT_EXTRA_SRC_URL").endsWith("/v/ri/2"));
		assertEquals(41, BitmapFactory.decodeFile(next.getData().getPath()).getWidth());
	}

	/** Opened from compose, the search returns the picked image with RESULT_OK. */
	@Test
	public void pickingResultFromComposeReturnsIt() throws Exception {
		// ImageSearchActivity is started directly, as compose would start it, rather than through
		// the drawer.
		ImageSearchActivity searchActivity = Robolectric.buildActivity(ImageSearchActivity.class).setup().get();
		pickFirst(search(searchActivity, "cat"));
		assertTrue(searchActivity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
		Intent result = shadowOf(searchActivity).getResultIntent();
		// The subject extra carries the query that found the image.
		assertEquals("cat", result.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(41, BitmapFactory.decodeFile(result.getData().getPath()).getWidth());
	}
}
