/*
 * Submits a comment as a DialogTask. The constructor stores the text and the target id.
 * doInBackground calls sendComment, which gets a request from the session's request factory and
 * fires createComment. onPostExecute only passes the result to the base class.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.task.DialogTask;
import com.dalrivik.gson.Instacut2DBRequest;

final class CommentSendTask extends DialogTask {
    private PostThreadAdapter adapter;
    private String targetId;
    private String commentText;

    public CommentSendTask(PostThreadAdapter postThreadAdapter,
            Activity activity, String commentText, String targetId) {
        super(activity);
        this.adapter = postThreadAdapter;
        this.targetId = targetId;
        this.commentText = commentText;
    }

    /**
     * Any exception is logged and printed, then swallowed, and the method returns null either way,
     * so the result cannot tell success from failure. The first argument to createComment is
     * always null.
     */
    private Void sendComment() {
        Instacut2DBRequest request = SessionUtil
                .getRequestFactory(activity).instacut2DBRequest();
        try {
            request.createComment(
                    null, targetId, commentText).fire();

        } catch (Exception e) {
            Log.e(PostThreadAdapter.TAG, "Error");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendComment();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
