/*
 * Deletes one comment on the server from a background thread as a DialogTask. The request is fired
 * with a null first argument and the comment id.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.task.DialogTask;

final class DeleteCommentTask extends DialogTask<Void,Void,Void> {

	private PostThreadAdapter owner;
	private Long commentId;

	public DeleteCommentTask(PostThreadAdapter adapter, Activity activity,
			Long commentId) {
		super(activity);
		this.owner = adapter;
		this.commentId = commentId;
	}

	private Void deleteComment() {
		Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
		try {
			Log.d(PostThreadAdapter.TAG,"send comment: "+this.commentId);
			request.deleteComment(null,this.commentId).fire();
		} catch (Exception e) {
			Log.e(PostThreadAdapter.TAG,"Error");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.deleteComment();
	}

	@Override
	protected void onPostExecute(Void results) {
		super.onPostExecute(results);
	}

}
