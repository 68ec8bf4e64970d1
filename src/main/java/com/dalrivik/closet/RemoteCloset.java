package com.dalrivik.closet;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.SearchException;
import com.dalrivik.SessionUtil;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Request;

import java.util.List;

/**
 * Loads closet patches from the server page by page, with each page appended to itemList.
 */
public class RemoteCloset extends UriItemLoader {
    final static String TAG = RemoteCloset.class.getSimpleName();
    private String query = null;
    List<ClosetItem> itemList = null;

    public RemoteCloset(Activity activity) {
        super(activity);
    }

    public final RemoteCloset setQuery(String query){
        this.query = query;
        return this;
    }

    @Override
    public final List<ClosetItem> loadItems() throws SearchException {
        return fetchCloset(false);
    }

    @Override
    public final List<ClosetItem> postProcess(List<ClosetItem> prevList) throws SearchException {
        itemList = prevList;
        return fetchCloset(true);
    }

    /**
     * Reload current batch of images in closet from server.
     *
     * @param getMore append to the current list instead of starting from the first item.
     * @return List of ClosetItem, or null when called on the UI thread.
     * @throws SearchException if no list was received from the server.
     */
    private List<ClosetItem> fetchCloset(final boolean getMore) throws SearchException {
        // For android app, networks op cannot be run on the UI thread.
        if(Looper.getMainLooper().equals(Looper.myLooper())){
            Log.w(TAG, "RemoteCloste.getCloset() is called in UI thread.");
            return null;
        }
        Instacut2DBRequest worker = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
        // A new page starts at the current item count. With 40 items loaded, the next request
        // starts at index 40.
        int startIndex = 0 ;
        if(getMore && itemList != null)
            startIndex = itemList.size() ;

        // itemList is read straight after fire, so the result depends on RemoteClosetReceiver
        // having updated it.
        buildRequest(worker, startIndex, 40).fire(new RemoteClosetReceiver(this, getMore));

        // Null indicate the receiver has error.
        if(itemList == null){
            Log.w(TAG, "itemList is NULL. Need to login");
            throw new SearchException();
        }

        Log.d(TAG, "return itemList :" + itemList.size());
        return itemList;
    }

    Request<DbResponse> buildRequest(Instacut2DBRequest worker, int startIndex, int size){
        try {
            // Tracking errors are only logged, so they never stop the request.
            AnalyticsTracker tracker = AnalyticsTracker.create(activity);
            tracker.sendEvent("request", "readTopPatches", query, (long)startIndex);
        } catch (Exception e) {
            Log.e(TAG, "error in event tracking");
        }
        return worker.readTopPatchesByCategory2(null, query, startIndex, 40);
    }

}
