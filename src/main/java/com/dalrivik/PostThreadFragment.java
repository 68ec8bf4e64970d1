/*
 * Shows a single post and its thread in a recycler list. setPost wraps the post in a one-packet
 * bucket, and onCreateView attaches a feed adapter over that bucket with change animations off.
 * The first show starts a ThreadLoadTask for the post's key, and its result later replaces the
 * bucket contents and is rebound through bindBucket. A non-null loadTask keeps a second load from
 * starting until the running one finishes.
 */
package com.dalrivik;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.adapter.BucketFeedAdapter;
import com.dalrivik.adapter.PostBucket;
import com.dalrivik.adapter.PostPacket;

import java.util.ArrayList;
import java.util.List;

public class PostThreadFragment extends RecyclerListFragment {

	public static PostThreadFragment newInstance() {
		PostThreadFragment fragment = new PostThreadFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, 1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view instanceof RecyclerView) {
			RecyclerView recycler = (RecyclerView) view;
			// The adapter receives the current bucket, which is null unless setPost ran before the
			// view was created.
			recycler.setAdapter(new BucketFeedAdapter(activity, bucket, dataLoader, adManager));

			recycler.setClickable(true);

			RecyclerView.ItemAnimator anim = recycler.getItemAnimator();
			// Zero change duration and no change animations make rebinding redraw changed items in
			// place without animating them.
			anim.setChangeDuration(0);
			if (anim instanceof SimpleItemAnimator) {
				((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);
			}
		}
		return view;
	}

	/**
	 * Hands the current bucket to the existing adapter; it does nothing before the view exists and
	 * only logs a warning when no bucket is set.
	 */
	void bindBucket() {
		View view = getView();
		if (view != null) {

			if (null == bucket) {
				Log.w(TAG, "threadBucket is null.");
				return;
			}

			Context context = view.getContext();
			RecyclerView recycler = (RecyclerView) view;
			BucketFeedAdapter adapter = ((BucketFeedAdapter) recycler.getAdapter());
			adapter.setBucket(bucket);
		}
	}

	public final void setPost(ImageUnitStub p) {
		Log.d(TAG, "setPost for " + p.getImageKey());
		this.post = p;

		List<ImageUnitStub> singleList = new ArrayList<ImageUnitStub>();
		singleList.add(this.post);

		this.bucket = new PostBucket();
		this.bucket.addPacket(new PostPacket(singleList));
	}

	@Override
	public final void onFirstShow() {

		if (null == loadTask) {
			loadTask = new ThreadLoadTask(this, activity);
			loadTask.execute(new String[]{post.getImageKey()});
		}

		bindBucket();
	}

	@Override
	public final void onHide() {
		bindBucket();
	}

	// instance fields

	ThreadLoadTask loadTask;

	private ImageUnitStub post = null;
	PostBucket bucket = null;

	// constants

	private static final String ARG_COLUMN_COUNT = "column-count";

	static final String TAG = PostThreadFragment.class.getSimpleName();
}
