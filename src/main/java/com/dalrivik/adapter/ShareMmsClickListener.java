/*
 * Handles the MMS menu entry. It dismisses the menu dialog, which must be non-null here; then, for
 * a non-null unit, it builds a resized image URL at size 400 and starts a ShareMmsTask with it.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.util.ImageHttpUtils;

final class ShareMmsClickListener
  implements View.OnClickListener
{
  private Dialog dialog = null;
  private PostThreadAdapter adapter;
  private ImageUnitStub unit = null;
  
  ShareMmsClickListener(PostThreadAdapter adapter, ImageUnitStub unit, Dialog dialog)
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
      String url = ImageHttpUtils.getResizedImageUrl(this.adapter.activity, this.unit.getImageKey(), 400);
      new ShareMmsTask(this.adapter, this.adapter.activity).execute(new String[] { url });
    }
  }
}
