/*
 * Shows the patches of one category, named by the ARG_CATEGORY argument that newInstance stores
 * and onCreate reads back. Loading runs through ReloadAccountTask: onFirstShow starts one on every
 * call, loadIfNeeded starts one only while needsLoad is set, and onLoadMore starts a server
 * refresh while the set has more. Tapping a patch opens an editable DownloadDialogHandler for the
 * chosen items.
 */
package com.dalrivik.fragment;

import android.os.Bundle;
import android.util.Log;

import com.dalrivik.AnalyticsTracker;
import com.dalrivik.closet.ClosetItem;

import java.util.List;

/**
 * Patch fragment that shows the patches of one category.
 */
public class CategoryFragment extends BasePatchFragment {

    final static String TAG = CategoryFragment.class.getSimpleName();
    String category = null;
    ReloadAccountTask loadTask;


    /**
     * Creates a new fragment with category argument.
     */
    public static CategoryFragment newInstance(String category) {
        Bundle args = new Bundle();
        args.putString("ARG_CATEGORY", category);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overrides BasePatchFragment.loadIfNeeded() and loads the patches with a ReloadAccountTask.
     */
    @Override
    final void loadIfNeeded() {
        if (needsLoad) {
            new ReloadAccountTask(this, getActivity()).execute();
        }
        needsLoad = false;
    }

    final void logEvent(String category, String name) {
        AnalyticsTracker tracker = AnalyticsTracker.create(getActivity());
        // Records the event as a timing with zero duration.
        tracker.sendTiming("managerUI", category, name, 0L);
    }

    /**
     * Override to do something with the selected patch. Default behavior start an edit dialog.
     */
    @Override
    final void onPatchesSelected(List<ClosetItem> items) {

        PatchDialog patchDialog = new DownloadDialogHandler(this, getActivity(), items, userId, dataLoader);
        patchDialog.setEditable(true).show();
    }


    @Override
    public final void onFirstShow() {
        if (activity != null) {
            new ReloadAccountTask(this, activity).execute();
        } else {
            Log.w(TAG, String.format("Category: %s. activity is null.  Can't reload.", category));
        }
    }

    @Override
    public final void onHide() {
    }


    @Override
    final void onLoadMore() {
        // loadTask acts as an in-flight guard: a further page is requested only while loadTask is
        // null, which setActiveTask can restore.
        if (patchSet.hasMore() && loadTask == null) {
            loadTask = new ReloadAccountTask(this, getActivity());
            loadTask.refreshFromServer = true;
            loadTask.execute();
        }
    }

    /**
     * Static hook that lets other classes set or clear the fragment's current paging task.
     */
    static void setActiveTask(CategoryFragment fragment, ReloadAccountTask task) {
        fragment.loadTask = task;
    }

    public final String getCategory() {
        return category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.category = getArguments().getString("ARG_CATEGORY");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onDataLoaded refreshes the grid and, while needsLoad is still set, starts loading
        // through loadIfNeeded before it binds the controls.
        onDataLoaded();
        bindControls();
    }

}
