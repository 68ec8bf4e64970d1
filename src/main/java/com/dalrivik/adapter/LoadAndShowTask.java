/*
 * Fetches the patches for a tapped key through PatchLoadTask. It then shows them in an editable
 * ImageChooserDialogImpl that holds exactly one ClosetItem.
 */
package com.dalrivik.adapter;

import android.app.Activity;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.closet.ClosetItem;
import com.dalrivik.fragment.PatchDialog;

import java.util.ArrayList;
import java.util.List;

final class LoadAndShowTask extends PatchLoadTask {
	final ItemClickListener parent;
	
	LoadAndShowTask(ItemClickListener parent,Activity activity, String key) {
		super(parent.owner,activity,key);
		this.parent = parent;
	}

	@Override
	protected  final void showPatches(List<ImageUnitStub> patches) {
		super.showPatches(patches);
		ClosetItem singleItem = null;
		// The first fetched patch is used. With a null or empty result the item is built from the
		// key alone, so the dialog still opens.
		if(patches!=null && patches.size()>0){
			singleItem = new ClosetItem(patches.get(0));
		}else{
			singleItem = new ClosetItem(key);
		}
		List<ClosetItem> items = new ArrayList<ClosetItem>();
		items.add(singleItem);
		
		PatchDialog dialog = new ImageChooserDialogImpl(this,parent.owner.activity,items,"",parent.owner.imageLoader);
		dialog.setEditable(true);
		dialog.show();	
	}

	@Override
	protected  final void onPostExecute(List<ImageUnitStub> results) {
		// This goes straight to showPatches, whose super call reaches DialogTask's post-execute
		// step.
		showPatches(results);
	}
}
