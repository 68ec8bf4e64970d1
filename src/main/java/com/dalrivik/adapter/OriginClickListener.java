/*
 * Opens the thread a post came from. It closes the menu dialog if one was given, then hands the
 * activity a new stub whose image key is the post's thread key.
 */
package com.dalrivik.adapter;

import android.app.Dialog;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;

final class OriginClickListener implements View.OnClickListener {
	private ImageUnitStub image;
	private PostThreadAdapter owner;
	private Dialog dialog;
	
	OriginClickListener(PostThreadAdapter owner, ImageUnitStub post) {
		this.owner = owner;
		this.image = post;
		this.dialog = null;
	}
	
	OriginClickListener(PostThreadAdapter owner, ImageUnitStub post,Dialog dialog) {
		this.owner = owner;
		this.image = post;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is dismissed before the null check, so the menu closes even when there is no
		// post.
		if(dialog!=null){
			dialog.dismiss();
		}
		if (this.image == null) {
			return;
		}
		ImageUnitStub origin = new ImageUnitStub();
		// getPostInfo() must not be null here; the menu attaches this listener only when a thread
		// key exists.
		origin.setImageKey(this.image.getPostInfo()
				.getThreadKey());
		owner.activity.onImageUnitSelected(origin);
	}

}
