/*
 * Runs the whole post flow off the main thread and reports the outcome back on it. doInBackground
 * reads ComposeActivity's flags and selections, uploads patches when asked, builds the component
 * and receiver lists, asks the server to create the post and then sends the file. The field posted
 * carries the server's answer from the request callback to the return value. onPostExecute turns a
 * null result into a failure toast and otherwise hands the new key back to ComposeActivity.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dalrivik.SessionUtil;
import com.dalrivik.closet.ClosetItem;
import com.dalrivik.closet.PatchUploader;
import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ShareOptionsProxy;
import com.dalrivik.gson.SimpleUserProxy;
import com.dalrivik.task.DialogTask;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Posts the saved picture (params: file path, and the thread to reply to if any). With uploadPatches
 * the picture's patches are uploaded first, so the post can name them as its components. Then
 * createPost with the picture's md5 and the sharing options, and the file goes to the upload URL
 * the server returns. On success postKey is set and the success dialog shows; in profile mode the
 * post is set as the user's profile image and compose closes instead.
 */
final class UploadPostTask extends DialogTask<String, String, ImageUnitProxy>
{
    /**
     * Source of the upload flags, closet items and friend selection read in the background, and
     * the place where postKey is written on the main thread.
     */
    private ComposeActivity composeActivity;
    /**
     * Set by the createPost callback and reset to null on any exception, so null here always means
     * the upload failed.
     */
    private ImageUnitProxy posted = null;

    UploadPostTask(ComposeActivity composeActivity, Activity activity)
    {
        super(activity);
        this.composeActivity = composeActivity;
    }

    @Override
    protected final ImageUnitProxy doInBackground(String... params)
    {
        try
        {
            String path = params[0];
            // A second parameter makes the post a reply in that thread; with only the path, target
            // is null and the post starts on its own.
            String target = params.length > 1 ? params[1] : null;
            if (composeActivity.uploadPatches)
            {
                // This must finish before components are gathered below, because only items that
                // already carry a blob key are named as components.
                new PatchUploader(activity, composeActivity.loadClosetItems(true, false))
                        .uploadToServer(composeActivity.uploadType);
            }
            List<String> components = new ArrayList<String>();
            for (ClosetItem item : composeActivity.loadClosetItems(false, false))
            {
                // Items without a blob key, such as patches not yet on the server, are left out
                // rather than sent as empty keys.
                if (item.blobKey != null && !item.blobKey.isEmpty())
                {
                    components.add(item.blobKey);
                }
            }
            // A set, so a friend selected twice is sent once.
            Set<String> receivers = new HashSet<String>();
            if (composeActivity.selectedFriends != null)
            {
                for (SimpleUserProxy friend : composeActivity.selectedFriends)
                {
                    receivers.add(friend.getEncUserKey());
                }
            }
            ShareOptionsProxy options = new ShareOptionsProxy();
            options.setSecurityLevel(composeActivity.uploadType);
            options.setEncReceivers(receivers);
            // Receivers are notified only when the post is shared with at least one friend.
            options.setEnableNotify(!receivers.isEmpty());

            ImageUnitProxy unit = new ImageUnitProxy();
            unit.setMd5(ImageFileUtils.computeFileMd5(path));
            unit.setSecurityLevel(composeActivity.uploadType);
            // posted is read right after fire returns, so this flow needs onSuccess to have run by
            // then; if the request fails, posted stays null and the task reports failure.
            SessionUtil.getRequestFactory(activity).instacut2DBRequest()
                    .createPost(null, unit, components, target, options)
                    .fire(new Receiver<ImageUnitProxy>()
                    {
                        @Override
                        public void onSuccess(ImageUnitProxy response)
                        {
                            posted = response;
                        }
                    });
            // The file is sent only when the server answered with a non-empty upload URL;
            // otherwise posted is returned as it came back.
            if (posted != null && posted.getUploadUrl() != null && !posted.getUploadUrl().isEmpty())
            {
                ImageHttpUtils.uploadImageUnit(activity, posted, new File(path), posted.getUploadUrl(),
                        Bitmap.CompressFormat.JPEG);
                if (composeActivity.profileUpdate)
                {
                    // The profile image is set only after the picture itself has been uploaded;
                    // fire without a receiver ignores the outcome.
                    SessionUtil.getRequestFactory(activity).instacut2DBRequest()
                            .setProfileImage(SessionUtil.getUserId(activity), posted.getStrImageKey()).fire();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any exception, from hashing, the request or the upload, ends in the failure toast.
            posted = null;
        }
        return posted;
    }

    @Override
    protected final void onPostExecute(ImageUnitProxy result)
    {
        super.onPostExecute(result);
        if (result == null)
        {
            Toast.makeText(activity, "Fail to upload.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // postKey is stored before finish or showUploadSuccess, so the success screen can read
            // it.
            composeActivity.postKey = result.getStrImageKey();
            if (composeActivity.profileUpdate)
            {
                composeActivity.finish();
            }
            else
            {
                composeActivity.showUploadSuccess();
            }
        }
    }
}
