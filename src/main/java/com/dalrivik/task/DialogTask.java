/*
 * Base AsyncTask that shows a spinner ProgressDialog on the activity from onPreExecute until
 * onPostExecute. Progress updates are string pairs: a number for the bar, out of 100, and a
 * message. Backing out of the dialog stops the task only when setCancellable(true) is called
 * before execute, because the listener is attached in onPreExecute.
 */
package com.dalrivik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;

/**
 * Background task with Progress Dialog.
 */
public class DialogTask<Params, Progress, Result> extends AsyncTask<Params, String, Result> {
	public Activity activity;
	/**
	 * Created in onPreExecute and cleared after it is dismissed.
	 */
	private ProgressDialog dialog = null;

	private boolean cancellable = false;

	/**
	 * Never reassigned, so the dialog is always cancelable by the user.
	 */
	private boolean dismissable = true;

	/**
	 * The flag is ignored; the task is always cancelled with interruption.
	 */
	public boolean cancelTask(boolean y_n) {
		return this.cancel(true);
	}

	public final DialogTask<Params, Progress, Result> setCancellable(boolean cancellable) {
		this.cancellable = cancellable;
		return this;
	}

	public DialogTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		try {
			// Any failure, including a null dialog, is swallowed so that finishing the task never
			// throws.
			dialog.dismiss();
			dialog = null;
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(activity);
		dialog.setMax(100);
		dialog.setTitle("Status");
		// Called on the main thread, this posts the update, which runs in onProgressUpdate once
		// the dialog exists. For example, "10" sets the bar to 10 of 100.
		publishProgress("10", activity.getString(R.string.wait_10));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(dismissable);
		if (cancellable) {
			dialog.setOnCancelListener(new DialogCancelListener(this));
		}

		BitmapUtils.dimDialog(dialog);

		try {
			// If show fails, the error is ignored and the task still runs without a visible
			// dialog.
			dialog.show();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
		// progress[0] must parse as an integer, or NumberFormatException is thrown. At least two
		// elements are needed for the message.
		Integer progressNumber = Integer.parseInt(progress[0]);
		dialog.setProgress(progressNumber);
		dialog.setMessage(progress[1]);
	}

}
