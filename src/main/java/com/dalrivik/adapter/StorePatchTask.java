/*
 * Saves a downloaded patch by name on a background thread and reports the outcome by toast.
 * storePatch returns true on success and false on any exception. onPostExecute runs the base
 * class, then casts that Boolean to pick the message.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.widget.Toast;

import com.dalrivik.task.DialogTask;
import com.dalrivik.closet.PatchUploader;

class StorePatchTask extends DialogTask {
    private PostThreadAdapter adapter;

    private String patchName;

    public StorePatchTask(PostThreadAdapter adapter, Activity activity,
            String name) {
        super(activity);
        this.adapter = adapter;
        patchName = name;
    }

    /**
     * Any exception is printed and gives false, so the toast tells that the save failed.
     */
    private Boolean storePatch() {
        try {
            PatchUploader.saveDownloadedPatch(activity, patchName);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return storePatch();
    }

    @Override
    protected void onPostExecute(Object image) {
        // The result is always a non-null Boolean from storePatch, so the cast and unboxing below
        // cannot meet a null.
        super.onPostExecute(image);
        Toast.makeText(adapter.activity,
                (Boolean) image ? "Patch is stored in the phone" : "Fail to store the patch.",
                Toast.LENGTH_LONG).show();
    }
}
