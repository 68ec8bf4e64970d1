/*
 * Holds the child views of one post row, found once by id when the holder is built so binding code
 * can reach them without new lookups.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.R;

public final class PostViewHolder extends RecyclerView.ViewHolder {
	Button replyButton;
	Button moreoverButton;
	/**
	 * Image width in pixels: the parent's width when the holder was created, 0 before layout. Set
	 * once; RecyclerView reuses holders, so it stays the same for every row the holder shows.
	 */
	int imageWidth;
	Button likeButton;
	Button dislikeButton;
	TextView authorName;
	ImageView itemImage;
	ImageView profileImage;
	Button goOriginButton;
	TextView threadCount;
	TextView creationTime;
	Button favoriteCount;
	View replyButtonLayout;
	Button commentSendButton;
	EditText commentEdit;

	/**
	 * Every field is filled from v here. findViewById returns null for an id missing from the
	 * inflated layout, so such a field stays null.
	 */
	PostViewHolder(PostThreadAdapter postThreadAdapter, View v, int imageWidth) {
		super(v);
		this.imageWidth = imageWidth;
		// Each cast assumes the layout's view type; a mismatch throws ClassCastException when the
		// holder is built.
		itemImage = (ImageView) v.findViewById(R.id.itemImage);
		replyButton = (Button) v.findViewById(R.id.replyButton);
		moreoverButton = (Button) v.findViewById(R.id.moreoverButton);
		likeButton = (Button) v.findViewById(R.id.likeButton);
		dislikeButton = (Button) v.findViewById(R.id.dislikeButton);
		profileImage = (ImageView) v.findViewById(R.id.profileImage);
		goOriginButton = (Button) v.findViewById(R.id.goOriginButton);
		threadCount = (TextView) v.findViewById(R.id.threadCount);
		creationTime = (TextView) v.findViewById(R.id.creation_time);
		favoriteCount = (Button) v.findViewById(R.id.favoriteCount);
		authorName = (TextView) v.findViewById(R.id.author_name);
		v.findViewById(R.id.dislikeButtonLayout);
		// replyButtonLayout is kept as a plain View, so any view type with this id fits.
		replyButtonLayout = v.findViewById(R.id.replyButtonLayout);
		v.findViewById(R.id.badge);
		commentEdit = (EditText) v.findViewById(R.id.commentEdit);
		commentSendButton = (Button) v.findViewById(R.id.commentSendButton);
	}
}
