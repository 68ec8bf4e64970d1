/*
 * Builds the remote request that pages through one user's patches, after logging and sending an
 * analytics event tagged with the cursor.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Request;

public class PatchListRequest extends RemoteCloset {
	private static final String TAG = PatchListRequest.class.getSimpleName();

	private String username = null;
	
	public PatchListRequest(Activity parent) {
		super(parent);
	}


	@Override
	final Request<DbResponse> buildRequest(Instacut2DBRequest dbRequest, int cursor, int maxResults) {
		Log.d(TAG, "getCloset() start request to get patch for user: " + username);
		// Tracking failures are caught so the request is still built.
		try {
			AnalyticsTracker.create(activity).sendEvent("request", "readUsePatches", "", (long) cursor);

		} catch (Exception ex) {
			Log.e(TAG, "error in event tracking");			
		}
		// Page size is fixed at 40; username stays null until setUsername is called.
		return dbRequest.readPatches2(null, username, cursor, 40); 
	}

	public final RemoteCloset setUsername(String username) {
		this.username = username;
		return this;
	}


}
