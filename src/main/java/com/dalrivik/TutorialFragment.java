/*
 * Feed fragment for the tutorial, created with a single-column argument, whose latest, older-posts
 * and refresh loading hooks are left empty so none of them loads anything.
 */
package com.dalrivik;

import android.os.Bundle;

public class TutorialFragment extends FeedFragment {

    static final String TAG = TutorialFragment.class.getSimpleName();

    public static TutorialFragment newInstance() {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void loadLatest() {
    }

    @Override
    protected final void loadOlderPosts() {
    }

    @Override
    protected final void startRefresh() {

    }
}
