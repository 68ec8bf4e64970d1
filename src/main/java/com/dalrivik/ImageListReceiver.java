/*
 * Callback for the post list request fired by ImageListLoadTask. On success it parses the response
 * JSON into ImageUnitStub objects and stores them in the task's imageUnits, which the task returns
 * to its onPostExecute. On failure it only assembles description strings from the error and leaves
 * that field untouched, so the task ends with null and shows its failure toast.
 */
package com.dalrivik;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.DbResponse;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

final class ImageListReceiver extends Receiver {
    private ImageListLoadTask owner;

    ImageListReceiver(ImageListLoadTask imageListLoadTask) {
        this.owner = imageListLoadTask;
    }

    @Override
    public final void onFailure(ServerFailure error) {
        StringBuilder sb = new StringBuilder();

        sb.append("Fail to get list.: ");

        sb.append(error.getExceptionType());
        sb.append(error.getMessage());

        StringBuilder sb2 = new StringBuilder();

        sb2.append("Stack: ");

        sb2.append(error.getStackTraceString());
    }

    @Override
    public final void onSuccess(Object response1) {
        DbResponse response = (DbResponse) response1;
        if (response != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Success to get response.");
            sb.append(response.getJson().length());
        }

        owner.imageUnits = ImageUnitStub.fromJsonString(response.getJson());
    }
}
