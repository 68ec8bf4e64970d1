package com.dalrivik.adapter;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final PostThreadAdapter owner;
	private List<String> names;
	/**
	 * names holds the keys by list position.
	 */
	ItemClickListener(PostThreadAdapter owner, List names) {
		this.owner = owner;
		this.names = names;
	}
	
	@Override
	public final void onItemClick(AdapterView adview, View view, int position, long id) {
		// position must be a valid index into names.
		String key = names.get(position);
		new LoadAndShowTask(this,owner.activity, key).execute();
	}
}
