/*
 * Loads a post image and shares it by MMS. doInBackground asks the adapter's image loader for a
 * size-400 bitmap from the first URL. onPostExecute writes that bitmap as a JPEG at quality 95 to
 * the URI for the file name temp_mms.jpg. It then hands the URI to ShareHelper.shareMms and sends
 * an analytics start event.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.task.DialogTask;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

final class ShareMmsTask extends DialogTask
{
  private PostThreadAdapter adapter;
  
  public ShareMmsTask(PostThreadAdapter postThreadAdapter, Activity activity)
  {
    super(activity);
    this.adapter = postThreadAdapter;
  }
  
  protected final Object doInBackground(Object[] params)
  {
    String[] urls = (String[])params;
    return this.adapter.imageLoader.getBitmap(ImageLoader.newRequest(urls[0], 400));
  }
  
  protected final void onPostExecute(Object result)
  {
    Bitmap bitmap = (Bitmap)result;
    // The base class gets the bitmap before any file work. A null bitmap skips sharing and only
    // logs a warning.
    super.onPostExecute(bitmap);
    if (bitmap != null) {
      Uri fileUri = null;
      try
      {
        fileUri = ImageFileUtils.getFileUri(this.activity, "temp_mms.jpg");
        OutputStream out = this.activity.getContentResolver().openOutputStream(fileUri);
        // The finally closes the stream even when compress or flush throws.
        try
        {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
          out.flush();
        }
        finally
        {
          out.close();
        }
        ShareHelper.shareMms(this.activity, fileUri);
        AnalyticsTracker.create(this.adapter.activity).sendEvent("ui", "mmsRequest", "start", Long.valueOf(0L));
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
        Log.e(PostThreadAdapter.TAG, "Error in opening file:" + fileUri);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return;
      }
      return;
    }
    Log.w(PostThreadAdapter.TAG, "Can't load bitmap for MMS.");
  }
}
