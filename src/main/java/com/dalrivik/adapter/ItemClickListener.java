package com.dalrivik.adapter;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final PostThreadAdapter owner;
	private List<String> keys;
	/**
	 * keys holds the image keys by list position.
	 */
	ItemClickListener(PostThreadAdapter owner, List keys) {
		this.owner = owner;
		this.keys = keys;
	}
	
	@Override
	public final void onItemClick(AdapterView adview, View view, int position, long id) {
		// position must be a valid index into keys.
		String key = keys.get(position);
		new LoadAndShowTask(this,owner.activity, key).execute();
	}
}
