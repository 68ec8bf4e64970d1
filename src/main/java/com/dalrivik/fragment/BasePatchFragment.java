/*
 * Shared base for the patch grid screens: onCreateView builds a four-column GridView inside
 * patchFrameLayout and attaches the item, long-press and scroll listeners, which act back on this
 * fragment through its package-private fields. patchSet holds the patches and their selection, and
 * selectionMode decides whether a tap toggles an item or opens it. patchSet comes in through
 * setPatchSet, and the tap listeners ignore taps while it is null. After a load, onDataLoaded
 * pushes patchSet into the adapter, runs loadIfNeeded and rebinds the control bar. Subclasses
 * supply onPatchesSelected and may override loadIfNeeded and onLoadMore.
 */
package com.dalrivik.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalrivik.AppVersion;
import com.dalrivik.BaseFragment;
import com.dalrivik.R;
import com.dalrivik.ResultCallback;
import com.dalrivik.SearchException;
import com.dalrivik.adapter.PatchManagerAdapter;
import com.dalrivik.closet.ClosetItem;
import com.dalrivik.closet.PatchUploader;
import com.dalrivik.util.AdManager;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.ImageLoader;

import java.util.List;

/**
 * Base class of Patch Fragment.
 * Handles UI interaction on the patches.
 * Handlers will call abstract functions to load actual data into patchSet.
 */
public abstract class BasePatchFragment extends BaseFragment implements ResultCallback {
    final static String TAG = BasePatchFragment.class.getSimpleName();
    PatchUploader patchSet = null;
    /**
     * True while a long press has put the grid into multi-select; the control bar and the OK and
     * Cancel buttons follow it.
     */
    boolean selectionMode = false;
    String userId = null;


    /**
     * Set until the first loadIfNeeded call and cleared afterwards, so later data loads do not
     * start another.
     */
    boolean needsLoad = true;
    SearchListener searchListener = null;
    String query;
    private GridView gridView;

    public final BasePatchFragment setPatchSet(PatchUploader patches) {
        patchSet = patches;
        return this;
    }

    public final BasePatchFragment setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
        return this;
    }

    public final BasePatchFragment setImageLoader(ImageLoader loader) {
        dataLoader = loader;
        return this;
    }


    @Override
    final public void onResult(String query) {
        // The search action view is collapsed before dispatch, even when no listener is set.
        activity.searchMenuItem.collapseActionView();
        if (searchListener == null) {
            Log.e(TAG, "onSearchListener is null");
            return;
        }
        searchListener.search(query);
    }


    /**
     * Loads patchSet once. Subclasses may override this to load it differently.
     */
    @SuppressWarnings("WeakerAccess")
    void loadIfNeeded() {
        if (needsLoad) {
            try {
                patchSet.reload();
            } catch (SearchException e) {
                e.printStackTrace();
            }
        }
        // Cleared whether or not reload succeeded, so later calls do nothing until needsLoad is
        // set again.
        needsLoad = false;
    }


    public final BasePatchFragment setQuery(String query) {
        this.query = query;
        return this;
    }

    /**
     * Override this method to do something with the selected new patches.
     *
     * @param selected Selected patches.
     */
    abstract void onPatchesSelected(List<ClosetItem> selected);


    final void refreshAdapter(PatchUploader photoSet) {
        View view = getView();
        // Either can be null before onCreateView or after the view is destroyed, and then there is
        // nothing to redraw.
        if (gridView == null || view == null) {
            return;
        }
        // The cast relies on onCreateView having installed a PatchManagerAdapter.
        PatchManagerAdapter adapter = (PatchManagerAdapter) gridView.getAdapter();
        adapter.setPhotoList(photoSet);
        adapter.notifyDataSetChanged();
    }

    /**
     * Override this to handle infiniteScroll
     */
    void onLoadMore() {
    }

    /**
     * This will be call on the main thread when task finished.
     */
    final void onDataLoaded() {
        selectionMode = false;
        // Without an activity the adapter is skipped, but loadIfNeeded and bindControls still run,
        // and bindControls returns early when there is no view.
        if (getActivity() != null) {
            refreshAdapter(patchSet);
        }
        loadIfNeeded();
        bindControls();
    }

    /**
     * Bind controls on the view and assign behaviors (click handlers) to them.
     * This is called from onStart() and when related data changed.
     */
    final void bindControls() {

        // Does nothing once the view is gone, e.g. when a load ends after the user left the screen.
        if (getView() == null) {
            return;
        }
        View controlBar = getView().findViewById(R.id.managerControlBar);
        if (controlBar != null) {
            if (selectionMode) {
                controlBar.setVisibility(View.VISIBLE);
            } else {
                controlBar.setVisibility(View.GONE);
            }
        }

        Button backButton = getView().findViewById(R.id.backButton);
        if (backButton != null) {
            // setOnClickListener replaces the previous listener, so repeated bindControls calls
            // leave one listener on each button.
            backButton.setOnClickListener(new BackClickListener(this));
        } else {
            Log.e(TAG, "Can't find a view");
        }

        Button selectOkButton = getView().findViewById(R.id.selectOkButton);
        if (selectOkButton != null) {
            if (selectionMode) {
                selectOkButton.setVisibility(View.VISIBLE);
            } else {
                selectOkButton.setVisibility(View.GONE);
            }
            selectOkButton.setOnClickListener(new SelectOkClickListener(this));
        } else {
            Log.e(TAG, "Can't find a view");
        }

        Button selectCancelButton = getView().findViewById(R.id.selectCancelButton);
        if (selectCancelButton != null) {
            if (selectionMode) {
                selectCancelButton.setVisibility(View.VISIBLE);
            } else {
                selectCancelButton.setVisibility(View.GONE);
            }
            selectCancelButton.setOnClickListener(new SelectCancelClickListener(this));
        } else {
            Log.e(TAG, "Can't find a view");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = AppVersion.getUserId(getActivity());
        adManager = new AdManager(getActivity());
        // getView() is available here because onActivityCreated runs after onCreateView has
        // returned the root view.
        adManager.loadBannerAd((LinearLayout) getView().findViewById(R.id.adMob));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.patch_manager_fragment, container, false);
        final FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.patchFrameLayout);
        // Created in code; gridView keeps the reference that refreshAdapter later uses.
        gridView = new GridView(activity);

        // The adapter and the grid are both given four columns, so change them together.
        gridView.setAdapter(new PatchManagerAdapter(getActivity(), patchSet, dataLoader).useFourColumns(4));
        gridView.setNumColumns(4);
        gridView.setClickable(true);
        gridView.setOnItemClickListener(new ItemClickListener(this));
        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // GridScrollListener calls onLoadMore as the user nears the end of the grid.
        gridView.setOnScrollListener(new GridScrollListener(this, gridView));
        frameLayout.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The banner and the grid's drawables are released before super.onDestroyView(), while
        // getView() can still find the frame.
        adManager.destroyBannerAd();
        View view = getView();
        if (view != null) {
            FrameLayout frameLayout = view.findViewById(R.id.patchFrameLayout);
            BitmapUtils.unbindDrawables(frameLayout);
        } else {
            Log.e(TAG, "Null view. Can't unbine.");
        }
        super.onDestroyView();
    }


}
