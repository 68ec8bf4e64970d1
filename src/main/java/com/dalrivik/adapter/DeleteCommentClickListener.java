/*
 * When a comment's delete button is tapped, starts a DeleteCommentTask for that comment's key,
 * passing the adapter and its activity. Each click creates and runs a new task.
 */
package com.dalrivik.adapter;

import android.view.View;

import com.dalrivik.Stub.UserCommentStub;

final class DeleteCommentClickListener implements View.OnClickListener {

    private PostThreadAdapter adapter;
    private UserCommentStub comment;

    DeleteCommentClickListener(PostThreadAdapter adapter, UserCommentStub comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        DeleteCommentTask task = new DeleteCommentTask(this.adapter, this.adapter.activity, comment.getKey());
        task.execute();
    }
}
