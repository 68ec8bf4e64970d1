/*
 * Base AsyncTask that drives progress widgets in the caller's own layout instead of a dialog.
 * Before the work, it hides the update button and shows the progress bar. Progress strings go to
 * the progress text. Afterwards it reverses this and also shows the title text. Each view is
 * looked up by id and skipped when absent, so layouts lacking any of them still work. Subclasses
 * that override onPreExecute or onPostExecute call super to keep this behaviour, as
 * ReloadAccountTask does.
 */
package com.dalrivik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrivik.R;

/**
 * Backgrond task using Progess bar and progress text.
 * 
 */
public class ProgressViewTask<Params, Progress, Result> extends AsyncTask<Params, String, Result> {
	/**
	 * Activity of caller.
	 */
	protected Activity activity;

	protected ProgressDialog progressDialog = null;

	private boolean busy = false;

	public boolean dismissed = false;

	public ProgressViewTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only values[0] is displayed, and the text view is made visible on the first update.
	 */
	protected void updateProgressText(String... values) {
		super.onProgressUpdate(values);
		final TextView progressText = (TextView) activity.findViewById(R.id.progressText);
		if (progressText != null) {
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(values[0]);
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		// Exceptions are swallowed so that UI cleanup can never crash the task's completion.
		try {
			final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
			final Button updateBtn = (Button) activity.findViewById(R.id.updateButton);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			if (updateBtn != null) {
				updateBtn.setVisibility(View.VISIBLE);
			}

			final TextView progressText = (TextView) activity.findViewById(R.id.progressText);
			if (progressText != null) {
				// INVISIBLE keeps the text's layout space, and the text is emptied for the next
				// run.
				progressText.setVisibility(View.INVISIBLE);
				progressText.setText("");
			}

			final TextView titleText = (TextView) activity.findViewById(R.id.titleText);
			if (titleText != null) {
				titleText.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		final Button btn = (Button) activity.findViewById(R.id.updateButton);
		if (btn != null) {
			btn.setVisibility(View.GONE);
		}
		final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgressText(values);
	}

}
