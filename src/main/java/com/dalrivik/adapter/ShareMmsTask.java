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

/**
 * Downloads a bitmap, writes it to a fixed temp file and starts the MMS share.
 */
final class ShareMmsTask extends DialogTask
{
  private PostThreadAdapter adapter;
  
  public ShareMmsTask(PostThreadAdapter postThreadAdapter, Activity activity)
  {
    super(activity);
    this.adapter = postThreadAdapter;
  }
  
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    // Expects one URL argument; the loader request uses the same size 400 as the URL.
    return this.adapter.imageLoader.getBitmap(ImageLoader.newRequest(arrayOfString[0], 400));
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    Bitmap localBitmap = (Bitmap)paramObject;
    super.onPostExecute(localBitmap);
    if (localBitmap != null) {
      Uri localUri = null;
      try
      {
        // Every MMS share reuses temp_mms.jpg, so each share overwrites the previous file.
        localUri = ImageFileUtils.getFileUri(this.activity, "temp_mms.jpg");
        OutputStream localOutputStream = this.activity.getContentResolver().openOutputStream(localUri);
        // The file is fully written and closed before its URI is handed to another app.
        try
        {
          localBitmap.compress(Bitmap.CompressFormat.JPEG, 95, localOutputStream);
          localOutputStream.flush();
        }
        finally
        {
          localOutputStream.close();
        }
        ShareHelper.shareMms(this.activity, localUri);
        // Also sent when shareMms caught a launch failure, because shareMms does not rethrow.
        AnalyticsTracker.create(this.adapter.activity).sendEvent("ui", "mmsRequest", "start", Long.valueOf(0L));
      }
      catch (FileNotFoundException localFileNotFoundException) {
        localFileNotFoundException.printStackTrace();
        Log.e(PostThreadAdapter.TAG, "Error in opening file:" + localUri);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        return;
      }
      return;
    }
    // A null bitmap means loading failed; only a warning is logged, and the user sees no message.
    Log.w(PostThreadAdapter.TAG, "Can't load bitmap for MMS.");
  }
}
