/*
 * Helpers shared by the screen tests. waitFor polls a condition while draining the paused
 * Robolectric main looper. waitForTasks queues an empty AsyncTask behind the app's tasks and waits
 * for its onPostExecute. droppingHost starts a one-shot loopback server whose chunked answer stops
 * short, for tests of downloads cut off midway.
 */
package com.dalrivik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The host's side shared by the screen tests: runs the main looper until the app's work is done. */
final class TestHost {

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private TestHost() {
	}

	/**
	 * Alternates draining the main looper, so posted callbacks and onPostExecute run, with a 10 ms
	 * sleep that gives background threads time. It stops early once the condition holds and gives
	 * up after 500 rounds, about 5 s plus looper work. The final assertTrue fails the test if the
	 * condition still does not hold.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits until the app's tasks started so far have ended, their onPostExecute included: execute()
	 * runs tasks one at a time, so a task queued now ends after them.
	 */
	static void waitForTasks() throws InterruptedException {
		final AtomicBoolean ended = new AtomicBoolean();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				ended.set(true);
			}
		}.execute();
		waitFor(ended::get);
	}

	/**
	 * A host whose connection drops partway through its answer: to one GET it answers 200 with a
	 * body announced longer than the bytes it sends, then closes. Returns its URL.
	 */
	static String droppingHost(byte[] sent) throws IOException {
		// Port 0 lets the system choose a free port, and a backlog of 1 covers the single
		// connection this host accepts.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// The try-with-resources also closes the server socket, so exactly one request is ever
			// served.
			try (ServerSocket s = socket; Socket c = s.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
				// Reads and discards the request head up to the blank line that ends it.
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				}
				OutputStream out = c.getOutputStream();
				// The chunk header announces 1000 bytes more than are written. For example, 24
				// sent bytes give 1024, written as hex 400. The socket then closes mid-chunk, so
				// the client sees a truncated body.
				out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
						+ Integer.toHexString(sent.length + 1000) + "\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(sent);
				out.flush();
			} catch (IOException e) {
				// the app hung up first
			}
		}).start();
		// The port is fixed once the socket is bound, so it can be read here before the thread
		// accepts.
		return "http://127.0.0.1:" + socket.getLocalPort();
	}
}
