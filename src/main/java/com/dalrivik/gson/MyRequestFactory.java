/*
 * Builds a fresh Instacut2DBRequest on each call, around a new JsonRequest. That request's base
 * URL is the stored server URL with /instacutJson/ appended, and its cookie is the stored auth
 * cookie. A malformed URL is only logged, so the request comes back without a server URL.
 */
package com.dalrivik.gson;

import android.content.Context;
import android.util.Log;

import com.dalrivik.SessionUtil;

import java.net.MalformedURLException;

public class MyRequestFactory  {
	Context context;
	public MyRequestFactory(Context context) {
		this.context = context;
	}
	private static final String API_LOCATION =  "/instacutJson/";
	private static final String TAG = MyRequestFactory.class.getSimpleName();

	public Instacut2DBRequest instacut2DBRequest() {
		final JsonRequest r = new JsonRequest( context );
		String url = SessionUtil.getServerUrl( context );
		r.setCookie(SessionUtil.getAuthCookie( context));
		try {
			r.setServerUrl(url + API_LOCATION  );
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.w(TAG, "Bad URL: " + url, e);
		}
		return new Instacut2DBRequest(r);
	}
}
