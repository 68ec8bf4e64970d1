/*
 * Reuses RemoteCloset's paging and fetch logic but builds a search request from its own query
 * field instead of the category request.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Request;

public class SearchCloset extends RemoteCloset {
    private static final String TAG = SearchCloset.class.getSimpleName();
    /**
     * Hides RemoteCloset.query. setSearchQuery sets this field, and only this field reaches
     * searchPatchesByQuery.
     */
    private String query = null;

    public SearchCloset(Activity activity) {
        super(activity);
    }

    public final RemoteCloset setSearchQuery(String query){
        this.query = query;
        return this;
    }
    /**
     * Requests pages of 40 from searchPatchesByQuery with this class's query; the analytics event
     * gets an empty label, and tracking errors are only logged.
     */
    @Override
    final Request<DbResponse> buildRequest(Instacut2DBRequest worker, int startIndex, int size){
        Log.d(TAG, "getCloset() start request to get patch for user: " + this.query);
        try {
            AnalyticsTracker tracker = AnalyticsTracker.create(activity);
            tracker.sendEvent("request", "SearchClosetProvider", "", (long)startIndex);
        } catch (Exception e) {
            Log.e(TAG, "error in event tracking");
        }
        return worker.searchPatchesByQuery(null, query, startIndex, 40);
    }

}
