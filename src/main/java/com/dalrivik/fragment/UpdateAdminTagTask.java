/*
 * Makes the selected patches public and stamps each of them with one admin tag in the background,
 * then clears the selection and refreshes the fragment on the main thread. The patch set is shared
 * state between both steps, so the selection read in doInBackground must be the one still present
 * when onPostExecute clears it.
 */
package com.dalrivik.fragment;

import android.app.Activity;

import com.dalrivik.closet.ClosetItem;
import com.dalrivik.shared.DBConstants;
import com.dalrivik.task.DialogTask;

final class UpdateAdminTagTask extends DialogTask {
    private BasePatchFragment basePatchFragment;
    private String adminTag;

    public UpdateAdminTagTask(BasePatchFragment basePatchFragment, Activity activity, String adminTag) {
        super(activity);
        this.basePatchFragment = basePatchFragment;
        this.adminTag = adminTag;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the main thread.
        basePatchFragment.patchSet.allowRunning();
        // The privacy level is fixed to public here, whatever the fragment's current setting.
        basePatchFragment.patchSet.setPrivacyLevel(DBConstants.PUBLIC);
        // Applies adminTag to every selected item. With a null tag or an empty selection, only
        // privacy level 0 is set.
        if (adminTag != null && basePatchFragment.patchSet.getSelectedItems().size() > 0) {
            // Each selected item gets its own updateAdminTag call, so the work grows with the size
            // of the selection.
            for (ClosetItem item : basePatchFragment.patchSet.getSelectedItems()) {
                basePatchFragment.patchSet.updateAdminTag(item, adminTag);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // null is passed whatever result holds, as doInBackground always returns null.
        super.onPostExecute(null);
        // Runs on the main thread. The selection is cleared before onDataLoaded refreshes the grid
        // and leaves selection mode.
        basePatchFragment.patchSet.clearSelection();
        basePatchFragment.onDataLoaded();
    }
}
