/*
 * Handles the save menu entry. It dismisses the menu dialog, which must be non-null; then, for a
 * non-null unit, it builds a resized image URL at size 800 and passes it to StoreImageTask as the
 * only element of a string array.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.util.ImageHttpUtils;

final class StoreImageClickListener
  implements View.OnClickListener
{
  private Dialog dialog = null;
  private PostThreadAdapter adapter;
  private ImageUnitStub unit = null;
  
  StoreImageClickListener(PostThreadAdapter adapter, ImageUnitStub unit, Dialog dialog)
  {
    this.adapter = adapter;
    this.unit = unit;
    this.dialog = dialog;
  }
  
  public final void onClick(View v)
  {
    this.dialog.dismiss();
    if (this.unit != null)
    {
      String url = ImageHttpUtils.getResizedImageUrl(this.adapter.activity, this.unit.getImageKey(), 800);
      StoreImageTask task = new StoreImageTask(this.adapter, this.adapter.activity);
      String[] urls = new String[1];
      urls[0] = url;
      task.execute(urls);
    }
  }
}
