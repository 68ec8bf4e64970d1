/*
 * Receives the readSharedPosts reply for a PostsLoadTask: a non-null list goes into the fragment's
 * posts, a null one sets the task's dismissed flag. onFailure changes neither, so the task sees
 * null posts and shows a load-failure toast.
 */
package com.dalrivik;

import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;

import java.util.List;

final class PostsReceiver extends Receiver {

	private PostsLoadTask task;

	PostsReceiver(PostsLoadTask postsLoadTask) { 
    task = postsLoadTask;
  }
	
	@Override
	public void onFailure(ServerFailure error) {
		new StringBuilder("Fail to get list.: ").append(error.getExceptionType()).append(error.getMessage());
		new StringBuilder("Stack: ").append(error.getStackTraceString());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object entity) {
		
		List<ImageUnitProxy> posts = (List<ImageUnitProxy>)entity;
		
		if (posts != null) {
			task.fragment.posts = posts;
		}
		else {
			task.dismissed = true;
		}
	}
}
