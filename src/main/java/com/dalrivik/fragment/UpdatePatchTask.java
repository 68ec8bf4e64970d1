/*
 * Applies a chosen privacy level, and a tag for a single item, to the fragment's patch set in the
 * background, then clears the selection and refreshes the grid on the main thread. privacy and tag
 * are fixed when the task is built and do not change afterwards.
 */
package com.dalrivik.fragment;

import android.app.Activity;

import com.dalrivik.task.DialogTask;

final class UpdatePatchTask extends DialogTask {
    private BasePatchFragment basePatchFragment;
    private int privacy;
    private String tag;

    public UpdatePatchTask(BasePatchFragment basePatchFragment, Activity activity, int privacySelection, String tag) {
        super(activity);
        this.basePatchFragment = basePatchFragment;
        this.privacy = privacySelection;
        this.tag = tag;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Called before any update, as the other patch tasks in this package do.
        basePatchFragment.patchSet.allowRunning();
        basePatchFragment.patchSet.setPrivacyLevel(privacy);
        // The tag is applied only when exactly one item is selected. With none or several
        // selected, only the privacy level is set.
        if (this.tag != null && basePatchFragment.patchSet.getSelectedItems().size() == 1) {
            // get(0) is reached only when the size check above found exactly one item.
            basePatchFragment.patchSet.updatePatchTag(basePatchFragment.patchSet.getSelectedItems().get(0), this.tag);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns null, so passing null loses nothing.
        super.onPostExecute(null);
        // Runs on the main thread. The selection is cleared before onDataLoaded refreshes the grid
        // and leaves selection mode.
        basePatchFragment.patchSet.clearSelection();
        basePatchFragment.onDataLoaded();
    }
}
