/*
 * Hands the stub it was built with to the adapter's activity through onImageUnitSelected, once per
 * click; the adapter reference is used only to reach that activity field.
 */
package com.dalrivik.adapter;

import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;

/**
 * Opens the tapped image in the owner activity. A null image ignores the tap.
 */
final class OpenImageClickListener implements View.OnClickListener {
	private ImageUnitStub image;
	private PostThreadAdapter owner;
	
	OpenImageClickListener(PostThreadAdapter owner, ImageUnitStub post) {
		this.owner = owner;
		this.image = post;
	}

	@Override
	public final void onClick(View arg0) {
		if (this.image == null) {
			return;
		}
		if (this.image.getPostInfo() != null
				&& this.image.getImageKey() != null) {
				new ImageUnitStub().setImageKey(this.image.getImageKey());
		}
		
		// Any non-null stub reaches the activity, whether or not its post info or image key is
		// set.
		owner.activity.onImageUnitSelected(this.image);
	}

}
