package com.dalrivik.task;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.UserProxy;

/**
 * Background task to fetch a user profile.
 * 
 */
public class UserProfileTask extends DialogTask {
	/**
	 * Set only by UserProfileReceiver.onSuccess.
	 */
	UserProxy profile = null;

	@Override
	protected Object doInBackground(Object[] args) {
		// args holds Strings; the first element is the target user key. With no element, no
		// request is sent and null is returned.
		if (args.length <= 0) {
			Log.w(LogTags.TAG, "GetUserProfileTaks: No argument.");
			return null; // no target userkey is selected.
		}

		Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
		String targetUserKey = (String) args[0];

		request.getUserProfile(null, targetUserKey).fire(new UserProfileReceiver(this, targetUserKey));

		// This is non-null only if onSuccess ran before fire returned.
		return profile;
	}

	public UserProfileTask(Activity a) {
		super(a);

	}

}
