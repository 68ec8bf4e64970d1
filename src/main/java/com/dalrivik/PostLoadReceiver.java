/*
 * Stores a server reply in its PostLoadTask: a non-null body is parsed into results, a null body
 * sets dismissed, and a failure only builds a description. The task returns results from loadPosts
 * and checks dismissed in onPostExecute.
 */
package com.dalrivik;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

final class PostLoadReceiver extends Receiver {
    private PostLoadTask task;

    PostLoadReceiver(PostLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(ServerFailure error) {
        new StringBuilder("Fail to get list.: ").append(error.getExceptionType()).append(error.getMessage());
        new StringBuilder("Stack: ").append(error.getStackTraceString());
    }

    @Override
    public final void onSuccess(Object result) {
        String response = (String) result;
        if (response != null) {
            this.task.results = ImageUnitStub.fromJsonString(response);
            new StringBuilder("Success to parse response. size: ").append(this.task.results.size());
            return;
        }
        this.task.dismissed = true;
    }
}
