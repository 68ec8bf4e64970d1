/*
 * Callback for the user profile request. On success it stores the received profile in the task's
 * profile field. On failure the field is left unchanged.
 */
package com.dalrivik.task;

import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;
import com.dalrivik.gson.UserProxy;

final class UserProfileReceiver extends Receiver<UserProxy> {
	private UserProfileTask task;
	private String userKey;

	UserProfileReceiver(UserProfileTask task, String userKey) {
		this.task = task;
		this.userKey = userKey;
	}

	@Override
	public final void onSuccess(UserProxy newUser) {
		task.profile = newUser;
	}

	@Override
	public final void onFailure(ServerFailure error) {
	}
}
