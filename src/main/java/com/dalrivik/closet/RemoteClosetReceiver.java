/*
 * Receives the server reply for a closet page and writes the converted items onto the RemoteCloset
 * that fired the request, either appending to its itemList or replacing it. A null reply or a
 * failure leaves itemList untouched, and fetchCloset treats a list that is still null as an error.
 */
package com.dalrivik.closet;

import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

import java.util.List;

final class RemoteClosetReceiver extends Receiver {

    private List<ImageUnitStub> items;
    private RemoteCloset owner;
    private boolean append;

    RemoteClosetReceiver(RemoteCloset owner, boolean append){
        this.owner = owner;
        this.append = append;
    }

    @Override
    public final void onSuccess(Object response) {
        DbResponse result = (DbResponse) response;
        if (result == null) {
            Log.e(RemoteCloset.TAG, "Null result. Need login in");
            return;
        }
        this.items = ImageUnitStub.fromJsonString(result.getJson());
        Log.d(RemoteCloset.TAG, "Success to get response. result size : " + items.size());

        // Appending adds to the owner's existing list in place; without append, or with no list
        // yet, a new list replaces it.
        if(append && this.owner.itemList != null){
            this.owner.itemList.addAll(new StubItemLoader(this.owner.activity, items).loadItems());
        }
        else
            this.owner.itemList =  new StubItemLoader(this.owner.activity, items).loadItems();
    }

    @Override
    public final void onFailure(ServerFailure error) {
        Log.e(RemoteCloset.TAG, "Fail to get list.: " + error.getExceptionType() + error.getMessage());
        Log.e(RemoteCloset.TAG, "Stack: " + error.getStackTraceString());
    }
}
