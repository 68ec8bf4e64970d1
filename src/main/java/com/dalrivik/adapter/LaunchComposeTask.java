/*
 * Loads the bitmap for an image URL at size 800 in the background, then opens ComposeActivity as a
 * reply to that image. When no image was set on the task, the first item in the owner's list is
 * used.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.task.DialogTask;
import com.dalrivik.util.ImageLoader;

final class LaunchComposeTask extends
		DialogTask<String, Object, Bitmap> {
	private PostThreadAdapter owner;
	ImageUnitStub image = null;
	
	public LaunchComposeTask(PostThreadAdapter adapter, Activity activity) {
		super(activity);
		this.owner = adapter;
	}

	@Override
	protected final Bitmap doInBackground(String... params) {
		// execute must pass the image URL as the first argument.
		String url = params[0];
		return owner.imageLoader.getBitmap(ImageLoader.newRequest(url, 800));
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// The caller may set the image field before execute. If it is left null, the code falls
		// back to owner.items index 0, which must exist.
		if(this.image == null){
			this.image = this.owner.items.get(0).stub;
		}
		if(result != null){
			ComposeActivity.startReply(activity, result, this.image);
		}else{
			// Without a bitmap the compose screen is not opened.
			Log.w(PostThreadAdapter.TAG,"Fail to load bitmap for launching Compose.");
		}
	}
}
