package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.util.ImageHttpUtils;

/**
 * Saves the post image at size 800 to the gallery through StoreImageTask.
 */
final class StoreImageClickListener
  implements View.OnClickListener
{
  private Dialog dialog = null;
  private PostThreadAdapter adapter;
  private ImageUnitStub unit = null;
  
  StoreImageClickListener(PostThreadAdapter paramPostThreadAdapter, ImageUnitStub paramImageUnitStub, Dialog paramDialog)
  {
    this.adapter = paramPostThreadAdapter;
    this.unit = paramImageUnitStub;
    this.dialog = paramDialog;
  }
  
  public final void onClick(View paramView)
  {
    // Requires a non-null dialog; it is closed even when there is no post to store.
    this.dialog.dismiss();
    if (this.unit != null)
    {
      String str = ImageHttpUtils.getResizedImageUrl(this.adapter.activity, this.unit.getImageKey(), 800);
      StoreImageTask localStoreImageTask = new StoreImageTask(this.adapter, this.adapter.activity);
      String[] arrayOfString = new String[1];
      arrayOfString[0] = str;
      localStoreImageTask.execute(arrayOfString);
    }
  }
}
