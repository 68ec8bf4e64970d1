package com.dalrivik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The host's side shared by the screen tests: runs the main looper until the app's work is done. */
final class TestHost {

	private TestHost() {
	}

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
}
