package com.dalrivik.adapter;

import android.app.Activity;
import android.widget.Toast;

import com.dalrivik.task.DialogTask;
import com.dalrivik.closet.PatchUploader;

/**
 * Saves a named patch on a background thread under the task dialog, then tells the user with a
 * long toast.
 */
class StorePatchTask extends DialogTask {
    private PostThreadAdapter adapter;

    private String patchName;

    public StorePatchTask(PostThreadAdapter adapter, Activity activity,
            String name) {
        super(activity);
        this.adapter = adapter;
        String TAG3 = StorePatchTask.class.getSimpleName();
        patchName = name;
    }

    /**
     * Any exception is printed and swallowed, so the toast appears even when the save failed.
     */
    private Void storePatch() {
        try {
            PatchUploader.saveDownloadedPatch(activity, patchName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return storePatch();
    }

    @Override
    protected void onPostExecute(Object image) {
        super.onPostExecute((Void) image);
        Toast.makeText(adapter.activity, "Patch is stored in the phone",
                Toast.LENGTH_LONG).show();
    }
}
