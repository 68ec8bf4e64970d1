/*
 * A PatchDialog whose download action stores the shown patch. It reaches the PostThreadAdapter and
 * activity through the LoadAndShowTask that opened it and that task's ItemClickListener, and it
 * stores by that task's key.
 */
package com.dalrivik.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.dalrivik.closet.ClosetItem;
import com.dalrivik.fragment.PatchDialog;
import com.dalrivik.util.ImageLoader;

import java.util.List;

final class ImageChooserDialogImpl extends PatchDialog{
	private LoadAndShowTask parentTask;
	
	ImageChooserDialogImpl(LoadAndShowTask parentTask,Context ctx, List<ClosetItem> patches, String myUserId, ImageLoader imageLoader) {
		super(ctx, patches, myUserId, imageLoader);
		this.parentTask = parentTask;
	}
	
	@Override
	public final void onDownload(DialogInterface dialog){
		new StorePatchTask(parentTask.parent.owner,parentTask.parent.owner.activity,parentTask.key).execute();
		// The dialog is dismissed once the store task has been started, without waiting for it.
		dialog.dismiss();
	}
}
