/*
 * Background job that rebuilds the patch view's mask. Before running it takes a scaled seed
 * bitmap; in the background it scales the source to a LOWRES square in ARGB_8888, runs the native
 * snap into the seed bitmap and enhances it; afterwards it swaps the new mask into the view and
 * redraws. If a touch arrived after the task's start time, it starts a fresh task when done, so
 * the mask follows the latest input.
 */
package com.dalrivik;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.calvinix.avatar.NativeImageProcessor;

final class SnapTask extends AsyncTask {
	private PatchView                 patchView  = null;
	private Bitmap                    lowBitmap  = null;
	private Bitmap                    snapBitmap = null;
	private long                      startTime;

	// ctor

	SnapTask(PatchView view, long t) {
		super();
		patchView = view;
		startTime = t;
	}

	@Override
	protected final void onPreExecute() {
		lowBitmap = patchView.getSeedBitmapScaled();
		Log.w(PatchView.TAG, "Start ThreadSnapTask");
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {

		if (null == patchView.srcBitmap)
			return Boolean.valueOf(false);
		if (null == lowBitmap)
			return Boolean.valueOf(false);

		Log.d(PatchView.TAG, "srcBitmap format: " + patchView.srcBitmap.getConfig().name());

		Bitmap lowSrc = Bitmap.createScaledBitmap(patchView.srcBitmap, PatchView.LOWRES, PatchView.LOWRES, true);

		// The native snap is always handed an ARGB_8888 source, converting through a mutable copy
		// when needed.
		if (!(lowSrc.getConfig().equals(Bitmap.Config.ARGB_8888))) {
			lowSrc = lowSrc.copy(Bitmap.Config.ARGB_8888, true);
		}

		Log.d(PatchView.TAG, "lowSrc format: " + lowSrc.getConfig().name());

		NativeImageProcessor.snap(lowSrc, lowBitmap, 0);

		snapBitmap = patchView.enhance(lowBitmap);

		lowBitmap.recycle();

		// notify the completion of enhancing
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPostExecute(Object result) {
		boolean success = ((Boolean) result).booleanValue();

		Log.w(PatchView.TAG, "End ThreadSnapTask");

		if (success) {

			boolean firstTime = false;

			// Only the first mask notifies the listener; each later mask recycles the old bitmap
			// before replacing it.
			if (null == patchView.maskBitmap) {
				firstTime = true;
			} else {
				patchView.maskBitmap.recycle();
			}

			patchView.maskBitmap = snapBitmap;

			if (firstTime) {
				patchView.notifyListener();
			}

			patchView.bitmapDirty = true;

			Log.d(PatchView.TAG, "maskBitmap config: " + patchView.maskBitmap.getConfig().name());

			patchView.invalidate();
		}

		// Cleared before the rerun check so the view sees no task in progress unless a new one
		// starts.
		patchView.renderTask = null;

		if (startTime < patchView.lastEventTime) {
			long t = SystemClock.uptimeMillis();
			patchView.renderTask = new SnapTask(patchView, t).execute(0L);
		}
	}
}
