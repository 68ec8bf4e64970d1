/*
 * Base for fragments that show a RecyclerView inflated from fragment_post_list. onCreate reads the
 * column count from the arguments, and onCreateView chooses a linear or grid layout from it. Each
 * start calls the subclass hook onFirstShow and each resume calls onHide. Subclasses set their
 * adapter after calling onCreateView.
 */
package com.dalrivik;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lifecycle runs onStart before onResume, so a load begun in onFirstShow is already started
 * when onHide runs.
 */
public abstract class RecyclerListFragment extends BaseFragment {
	/**
	 * Stays 1 when no arguments are given. A value of 1 or less gives a single-column list,
	 * anything larger gives a grid.
	 */
	private int columnCount = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// A bundle without the key gives 0, which also yields one column.
			columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_post_list, container, false);

		// Any other root view gets no layout manager.
		if (view instanceof RecyclerView) {
			Context context = view.getContext();
			RecyclerView recycler = (RecyclerView) view;
			if (columnCount <= 1) {
				recycler.setLayoutManager(new LinearLayoutManager(context));
			} else {
				// For example, a count of 3 gives three equal columns per row.
				recycler.setLayoutManager(new GridLayoutManager(context, columnCount));
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, not only the first.
		onFirstShow();
	}

	@Override
	public void onResume() { // called on turning around the screen also
		super.onResume();
		// onHide runs on every resume.
		onHide();
	}

	/**
	 * Subclasses write this key themselves, so their copy must stay equal to it.
	 */
	private static final String ARG_COLUMN_COUNT = "column-count";

}
