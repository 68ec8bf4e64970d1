/*
 * Callback for PatchLoadTask's read request. On success it parses the response JSON into
 * ImageUnitStub objects and stores them in the task's patches field. On failure, or on a null
 * response, it only logs and leaves that field as it was.
 */
package com.dalrivik.adapter;

import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

final class PatchReceiver extends Receiver {
	private PatchLoadTask task;

	PatchReceiver(PatchLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onFailure(ServerFailure failure) {
		Log.w(task.TAG,
				"Fail to get list.: " + failure.getExceptionType()
						+ failure.getMessage());
	}

	@Override
	public final void onSuccess(Object instacut2Result) {
		DbResponse patchList = (DbResponse) instacut2Result;
		if (patchList != null) {
			Log.d(task.TAG,
					"Success to get response. length: "
							+ patchList.getJson().length());
			task.patches = ImageUnitStub
					.fromJsonString(patchList.getJson());
			Log.d(task.TAG,
					"Success to parse response. size: " + task.patches.size());
		} else {
			Log.w(task.TAG, "Error result is null");
		}
	}

}
