/*
 * Builds a CrayonView's mask off the UI thread. onPreExecute takes a scaled seed bitmap.
 * doInBackground scales the source to a LOWRES square in ARGB_8888 and passes both to
 * NativeImageProcessor.magicPaint. onPostExecute derives the new mask from the seed through the
 * view's enhance. view.renderTask holds the task and is cleared on completion, and a newer event
 * time starts a follow-up pass.
 */
package com.dalrivik;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.calvinix.avatar.NativeImageProcessor;

final class MaskGenerateTask extends AsyncTask {
    private Bitmap lowResBitmap = null;
    /**
     * Uptime of this request, compared with the view's lastEventTime when the task ends.
     */
    private long requestTime;
    private CrayonView view;

    MaskGenerateTask(CrayonView view, long requestTime) {
        this.view = view;
        this.requestTime = requestTime;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Boolean result;
        // A missing bitmap gives false, so the old mask stays.
        if (this.view.srcBitmap == null) {
            result = false;
        } else if (this.lowResBitmap == null) {
            result = false;
        } else {
            new StringBuilder("srcBitmap format: ").append(this.view.srcBitmap.getConfig().name());
            Bitmap lowSrc = Bitmap.createScaledBitmap(this.view.srcBitmap, PatchView.LOWRES, PatchView.LOWRES, true);
            if (!lowSrc.getConfig().equals(Bitmap.Config.ARGB_8888)) {
                lowSrc = lowSrc.copy(Bitmap.Config.ARGB_8888, true);
            }
            new StringBuilder("lowSrc format: ").append(lowSrc.getConfig().name());
            NativeImageProcessor.magicPaint(lowSrc, this.lowResBitmap, 80);
            result = true;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        this.view.renderTask = null;
        if (result.booleanValue()) {
            boolean isFirst = true;
            // The old mask is recycled, and the listener is told only when the first mask appears.
            if (this.view.maskBitmap != null) {
                this.view.maskBitmap.recycle();
                isFirst = false;
            }
            this.view.maskBitmap = this.view.enhance(lowResBitmap);
            if (isFirst) {
                this.view.notifyListener();
            }
            this.view.bitmapDirty = true;
            // Recycled only after enhance has read it.
            this.lowResBitmap.recycle();
            new StringBuilder("maskBitmap config: ").append(this.view.maskBitmap.getConfig().name());
            this.view.invalidate();
        }
        // a newer request arrived while this one ran: start another pass
        if (this.requestTime < this.view.lastEventTime) {
            this.view.renderTask = new MaskGenerateTask(this.view, SystemClock.uptimeMillis()).execute(new Long[]{0L});
        }
    }

    @Override
    protected final void onPreExecute() {
        this.lowResBitmap = this.view.getSeedBitmapScaled();
    }
}
