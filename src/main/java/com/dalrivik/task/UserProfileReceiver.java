package com.dalrivik.task;

import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;
import com.dalrivik.gson.UserProxy;

/**
 * Stores a fetched profile on the task. The user key is kept but not read here.
 */
final class UserProfileReceiver extends Receiver<UserProxy> {
	private UserProfileTask getUserProfileTask;
	private String userKey;

	UserProfileReceiver(UserProfileTask getUserProfileTask, String userKey) {
		this.getUserProfileTask = getUserProfileTask;
		this.userKey = userKey;
	}

	@Override
	public final void onSuccess(UserProxy newUser) {
		getUserProfileTask.profile = newUser;
	}

	/**
	 * A failure leaves the task's profile unchanged, so the task returns null.
	 */
	@Override
	public final void onFailure(ServerFailure error) {
	}
}
