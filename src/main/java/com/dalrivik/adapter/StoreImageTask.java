package com.dalrivik.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.task.DialogTask;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a bitmap and writes it as a gallery image.
 */
final class StoreImageTask
  extends DialogTask
{
  private PostThreadAdapter adapter;
  
  public StoreImageTask(PostThreadAdapter paramPostThreadAdapter, Activity paramActivity)
  {
    super(paramActivity);
    this.adapter = paramPostThreadAdapter;
  }
  
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    // Expects one URL argument; the loader size 800 matches the URL built by the caller.
    Bitmap localBitmap = this.adapter.imageLoader.getBitmap(ImageLoader.newRequest(arrayOfString[0], 800));
    return localBitmap;
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    Bitmap localBitmap = (Bitmap)paramObject;
    super.onPostExecute(localBitmap);
    if (localBitmap != null) {
      Uri localUri = null;
      try
      {
        // The target URI comes from getNewImageUri rather than a fixed file name, unlike the MMS
        // path.
        localUri = ImageFileUtils.getNewImageUri(this.adapter.activity);
        OutputStream localOutputStream = this.activity.getContentResolver().openOutputStream(localUri);
        try
        {
          localBitmap.compress(Bitmap.CompressFormat.JPEG, 95, localOutputStream);
          localOutputStream.flush();
        }
        finally
        {
          localOutputStream.close();
        }
        // The toast appears only after the stream is closed; an open or write failure shows a
        // failure toast instead.
        Toast.makeText(this.adapter.activity, "Image is stored at Gallery", Toast.LENGTH_LONG).show();
      }
      catch (FileNotFoundException localFileNotFoundException) {
        localFileNotFoundException.printStackTrace();
        Log.e(PostThreadAdapter.TAG, "Error in opening file:" + localUri);
        Toast.makeText(this.adapter.activity, "Fail to store the image.", Toast.LENGTH_LONG).show();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        Toast.makeText(this.adapter.activity, "Fail to store the image.", Toast.LENGTH_LONG).show();
        return;
      }
      return;
    }
    // A null bitmap logs a warning and gives the user no message.
    Log.w(PostThreadAdapter.TAG, "Can't load bitmap for store.");
  }
}
