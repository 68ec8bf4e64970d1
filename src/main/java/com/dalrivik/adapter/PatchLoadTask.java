/*
 * Fetches the patch stubs stored for one key, as a DialogTask. The background step fires a read
 * request whose PatchReceiver writes the parsed list into the patches field. That field is
 * returned and passed to showPatches, which subclasses override to present the result.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Receiver;
import com.dalrivik.task.DialogTask;

import java.util.List;

class PatchLoadTask extends DialogTask<Void,Void,List<ImageUnitStub>> {

	final String TAG = PatchLoadTask.class.getSimpleName();

	List<ImageUnitStub> patches;
	String key;
	
	public PatchLoadTask(	PostThreadAdapter adapter, Activity activity,String key) {
		super(activity);
		this.key = key;
	}
	
	
	private List<ImageUnitStub> fetchPatches() {
		
		try {
			Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
			Receiver r = new PatchReceiver(this);
			request.readPatchesByKey(null,this.key).fire(r);
		} catch (Exception e) {
			Log.e(TAG, "Exception in get patch info", e);
		}
		// This returns null when the receiver has not stored a list, such as after a server
		// failure or an exception.
		return patches;
	}

	@Override
	protected List<ImageUnitStub> doInBackground(Void... params) {
		return this.fetchPatches();
	}
	
	protected void showPatches(List<ImageUnitStub> patches){
		// This calls DialogTask's onPostExecute, so overrides should call super.showPatches to
		// keep that step.
		super.onPostExecute(patches);
	}
	
	@Override
	protected void onPostExecute(List<ImageUnitStub> results) {
		showPatches(results);
	}

}
