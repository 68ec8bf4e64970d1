/*
 * Loads a search result's image in the background, then shows a confirmation dialog with it. The
 * source image is requested at the preference-scaled quality; if no bitmap comes back, the
 * thumbnail is requested at 600 instead. The Boolean result tells onPostExecute which one arrived.
 * The dialog's OK button, or a tap on its image, passes the bitmap and result to the fragment's
 * callback, while Cancel only closes it.
 */
package com.dalrivik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.task.DialogTask;
import com.dalrivik.util.ImageLoader;
import com.dalrivik.util.ImageRequest;

final class LoadBitmapTask extends DialogTask {
  private SearchImageFragment owner;
  private Bitmap bitmap = null;
  private ImageResult result = null;
  private ImageLoader loader = null;
  private ImageRequest request = null;
  /**
   * URL that was requested last, either the source or the thumbnail; it is handed to the dialog
   * listeners.
   */
  private String url = null;

  public LoadBitmapTask(SearchImageFragment fragment, Activity activity, ImageLoader loader, ImageResult result) {
    super(activity);
    owner = fragment;
    this.result = result;
    this.loader = loader;
  }

  /**
   * Returns true only when the source image loaded. False with a non-null bitmap means the
   * thumbnail was used; false with a null bitmap means nothing loaded. The url arguments are only
   * checked for being non-empty, and both URLs are read from the result. Any exception leaves
   * bitmap null, because bitmap is only set by a call that returned.
   */
  private Boolean loadBitmap(String... url) {
    Boolean success = false;
    if (url.length <= 0) {
      success = false;
    } else {
      this.url = result.srcUrl;
      try {
        request = ImageLoader.newRequest(this.url, PreferenceActivity.getScaledPatchQuality(this.activity));
        bitmap = loader.getBitmap(request);
        if (bitmap != null) {
          success = true;
        } else {
          Log.w(SearchImageFragment.TAG, "Error in loading original Url. Try thumbnail instead.");
          this.url = result.thumbnailUrl;
          request = ImageLoader.newRequest(this.url, 600);
          bitmap = loader.getBitmap(request);
          success = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    return success;
  }

  @Override
  protected final Object doInBackground(Object[] args) {
    return loadBitmap((String[]) args);
  }

  @Override
  public final boolean cancelTask(boolean mayInterruptIfRunning) {
    Log.w(SearchImageFragment.TAG, "Dialog is cancelled.");
    // The request is stored by loadBitmap, so the image request in progress is cancelled along
    // with the task; it is null before the first request.
    if (request != null) {
      request.cancel();
    }
    return super.cancel(true);
  }

  @Override
  public final void onCancelled() {
    Log.w(SearchImageFragment.TAG, "LoadBitmapAndShowDialogTask is cancelled.");
  }

  @Override
  protected final void onPostExecute(Object o) {
    Boolean success = (Boolean) o;
    super.onPostExecute(success);
    if (bitmap == null) {
      // Neither the image nor its thumbnail loaded, so there is nothing to offer in the dialog.
      Toast.makeText(owner.activity, "Fail to load image.", Toast.LENGTH_SHORT).show();
      return;
    }
    try {
      // Example: a thumbnail that loaded at 600 x 400 gives the thumbnail note, then "size: 600 x
      // 400", then the question.
      boolean isThumbnail = !success.booleanValue();
      ImageResult image = this.result;
      View dialogLayout = this.owner.getLayoutInflater(null).inflate(R.layout.search_image_dialog, null);
      TextView textView = (TextView) dialogLayout.findViewById(R.id.drawerTextView);
      String message = new String();
      if (isThumbnail) {
        message += this.owner.getResources().getString(R.string.search_result_is_thumbnail) + "\n";
      }
      message += String.format("size: %d x %d\n", new Object[] {
          bitmap.getWidth(), bitmap.getHeight()
      });
      message += this.owner.getResources().getString(R.string.want_to_use_the_image);
      textView.setText(message);
      try {
        TextView visitLink = (TextView) dialogLayout.findViewById(R.id.visitButton);
        visitLink.setVisibility(View.GONE);
        if (image.pageUrl != null && image.title != null) {
          visitLink.setVisibility(View.VISIBLE);
          visitLink.setText("http://" + image.pageUrl);
          visitLink.setOnClickListener(new VisitLinkClickListener(owner, image));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.activity);
      dialogBuilder.setView(dialogLayout);
      dialogBuilder.setPositiveButton(android.R.string.ok, new ResultOkClickListener(owner, image, bitmap, this.url));
      dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogCancelClickListener(owner));
      // The dialog is created before the image listener is built, so that listener can dismiss it.
      AlertDialog alertDialog = dialogBuilder.create();
      ImageView dialogImageView = (ImageView) dialogLayout.findViewById(R.id.imageView);
      dialogImageView.setImageBitmap(bitmap);
      dialogImageView.setOnClickListener(new DialogImageClickListener(owner, alertDialog, image, bitmap, this.url));
      alertDialog.show();
    } catch (Exception e) {
    }
  }
}
