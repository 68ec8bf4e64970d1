/*
 * Saves a post image to the device. doInBackground loads a size-800 bitmap from the first URL
 * through the adapter's image loader. onPostExecute writes it as a JPEG at quality 95 to a new
 * image URI from ImageFileUtils and reports the outcome by toast.
 */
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

final class StoreImageTask
  extends DialogTask
{
  private PostThreadAdapter adapter;
  
  public StoreImageTask(PostThreadAdapter adapter, Activity activity)
  {
    super(activity);
    this.adapter = adapter;
  }
  
  protected final Object doInBackground(Object[] params)
  {
    String[] urls = (String[])params;
    return this.adapter.imageLoader.getBitmap(ImageLoader.newRequest(urls[0], 800));
  }
  
  protected final void onPostExecute(Object result)
  {
    Bitmap bitmap = (Bitmap)result;
    // The base class gets the bitmap first. A null bitmap skips saving and only logs a warning,
    // with no toast.
    super.onPostExecute(bitmap);
    if (bitmap != null) {
      Uri fileUri = null;
      try
      {
        fileUri = ImageFileUtils.getNewImageUri(this.adapter.activity);
        OutputStream out = this.activity.getContentResolver().openOutputStream(fileUri);
        try
        {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
          out.flush();
        }
        finally
        {
          // Closing in finally keeps the stream from staying open when compress or flush throws.
          out.close();
        }
        // The toast appears only after the stream is closed; an open or write failure shows a
        // failure toast instead.
        Toast.makeText(this.adapter.activity, "Image is stored at Gallery", Toast.LENGTH_LONG).show();
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
        Log.e(PostThreadAdapter.TAG, "Error in opening file:" + fileUri);
        Toast.makeText(this.adapter.activity, "Fail to store the image.", Toast.LENGTH_LONG).show();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        Toast.makeText(this.adapter.activity, "Fail to store the image.", Toast.LENGTH_LONG).show();
        return;
      }
      return;
    }
    Log.w(PostThreadAdapter.TAG, "Can't load bitmap for store.");
  }
}
