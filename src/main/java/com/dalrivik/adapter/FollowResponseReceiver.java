/*
 * Callback for a follow request: on success it hands the returned user to the task only when the
 * user and its getEncUserKey value are non-null; otherwise task.result stays unchanged.
 */
package com.dalrivik.adapter;

import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.UserProxy;

final class FollowResponseReceiver extends Receiver {

    private FollowUserTask task;

    FollowResponseReceiver(FollowUserTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object v) {
        UserProxy user = (UserProxy)v;
        if (user != null && user.getEncUserKey() != null) {
            task.result = user;
        }
    }
}
