package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.util.ImageHttpUtils;

/**
 * Loads the post image at size 400 and hands it to ShareMmsTask.
 */
final class ShareMmsClickListener
  implements View.OnClickListener
{
  private Dialog dialog = null;
  private PostThreadAdapter adapter;
  private ImageUnitStub unit = null;
  
  ShareMmsClickListener(PostThreadAdapter paramPostThreadAdapter, ImageUnitStub paramImageUnitStub, Dialog paramDialog)
  {
    this.adapter = paramPostThreadAdapter;
    this.unit = paramImageUnitStub;
    this.dialog = paramDialog;
  }
  
  public final void onClick(View paramView)
  {
    // Requires a non-null dialog; it is dismissed before the post is checked for null.
    this.dialog.dismiss();
    if (this.unit != null)
    {
      String str = ImageHttpUtils.getResizedImageUrl(this.adapter.activity, this.unit.getImageKey(), 400);
      new ShareMmsTask(this.adapter, this.adapter.activity).execute(new String[] { str });
    }
  }
}
