/*
 * Callback for the createPatches request in PatchUploader.uploadPatches; it hands the server's
 * list of image units over by assigning the uploader's imageUnitList, which uploadPatches reads
 * once fire returns.
 */
package com.dalrivik.closet;

import android.util.Log;

import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

import java.util.List;

final class UploadReceiver extends Receiver {

    private PatchUploader uploader;

    UploadReceiver(PatchUploader uploader) {
        super();
        this.uploader = uploader;
    }

    @Override
    public void onSuccess(Object result) {
        // The field is assigned before any check, so a reply whose size differs from itemList is
        // logged but still kept for uploadPatches.
        uploader.imageUnitList = (List<ImageUnitProxy>) result;
        if (uploader.imageUnitList == null) {
            Log.e(PatchUploader.LOG_TAG, "Get null response. may need to login.");
        } else{
            if(uploader.imageUnitList.size() != uploader.itemList.size()){
                Log.e(PatchUploader.LOG_TAG, "Server returned incorrect size: " + uploader.itemList.size());
                return;
            }
            Log.d(PatchUploader.LOG_TAG, "imageUnitList.size(): " + uploader.imageUnitList.size());
            if(uploader.imageUnitList.size() > 0)
                Log.w(PatchUploader.LOG_TAG, "Server returns imageList: " + uploader.imageUnitList.size());
            else
                Log.w(PatchUploader.LOG_TAG, "imageUnitList.size < 1");
        }
    }

    /**
     * Only logs; imageUnitList stays null, which uploadPatches treats as a failed batch.
     */
    @Override
    public void onFailure(ServerFailure error) {
        Log.e(PatchUploader.LOG_TAG, "Request to createPatches failed.");
    }

}
