/*
 * Manages a list of patch items shown as a closet: loading them from a UriItemLoader, downloading
 * patch images into local files, uploading local patches and pushing tag, privacy and removal
 * changes to the server. Uploads run in batches through uploadPatches, which hashes each file,
 * stores the hash through PatchDao, asks the server to create patch records and then, per reply,
 * uploads the file, records an image key or deletes the local item. itemList and imageUnitList are
 * shared with UploadReceiver, which fills imageUnitList while the create request fires. Downloads
 * compare the new file's MD5 with stored hashes so the same image is not kept twice.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.SearchException;
import com.dalrivik.SessionUtil;
import com.dalrivik.gson.ImageUnitProxy;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatchUploader extends FileClosetList {
    static final String LOG_TAG = PatchUploader.class.getSimpleName();
    /**
     * The batch being uploaded; UploadReceiver compares its size with the server reply.
     */
    List<ClosetItem> itemList;
    /**
     * Reset to null before the create request fires and filled by UploadReceiver; still null
     * afterwards means the request failed.
     */
    List<ImageUnitProxy> imageUnitList;

    /**
     * A failed loadItems only logs, leaving items as it was, and the index is still rebuilt.
     */
    public PatchUploader(Activity activity, UriItemLoader source) {
        super(activity);
        this.source = source;
        try {
            items = source.loadItems();
        } catch (SearchException e) {
            Log.e(LOG_TAG, "Invalid exception.");
            e.printStackTrace();
        }
        buildIndex();
    }

    /**
     * No loader is set by this constructor, so hasMore returns false for this instance.
     */
    public PatchUploader(Activity activity, List<ClosetItem> items){
        super(activity);
        this.items = items;
        buildIndex();
    }

    /**
     * Downloads the image for imageKey into the patch file and records its usage unless the file
     * is empty or copies a stored patch. An empty download is deleted and getPostUrl is called for
     * the key; a file whose MD5 already has a row is deleted. Any exception also deletes the file,
     * and the DAO is closed in every case.
     */
    public static void saveDownloadedPatch(Activity activity, String imageKey){
        String url = ImageHttpUtils.getImageUrl(activity, imageKey);
        File patchFile = ImageFileUtils.getPatchFile(activity);
        ImageHttpUtils.downloadWithCookie(activity, url, patchFile);

        PatchDao dao = new PatchDao(activity.getBaseContext());
        dao.open();

        try {
            String hash;
            if(patchFile.length() < 1) {
                patchFile.delete();
                ImageHttpUtils.getPostUrl(activity, imageKey);
            }
            else{
                hash = ImageFileUtils.computeFileMd5(patchFile.getPath());
                if(dao.findUriByHash(hash) == null) {
                    // If the downloaded patch is not a dup.
                    dao.recordUsage(Uri.fromFile(patchFile));
                }
                else {
                    Log.w(LOG_TAG, "Downloaded patch is a dup. remove it. Hash: " + hash);
                    patchFile.delete();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            patchFile.delete();
        }
        finally {
            dao.close();
        }
    }

    /**
     * Same duplicate check as saveDownloadedPatch, for a ClosetItem: new content is saved through
     * item.saveTo with its usage recorded, and an empty download also drops the item from items.
     * For content already stored, the row's image key is compared with item.blobKey and rewritten
     * by hash when missing or different.
     */
    private void savePatchFile(ClosetItem item, File file){
        String url = ImageHttpUtils.getImageUrl(activity, item.blobKey);
        ImageHttpUtils.downloadWithCookie(activity, url, file);

        PatchDao dao = new PatchDao(activity.getBaseContext());
        dao.open();

        try {
            if (file.length() < 1) {
                file.delete();
                ImageHttpUtils.getPostUrl(activity, item.blobKey);
                items.remove(item);
            }
            else {
                String hash = ImageFileUtils.computeFileMd5(file.getPath());
                Uri existUri = dao.findUriByHash(hash);
                if(existUri == null){
                    // The downloaded patch is not a dup.
                    item.uri = Uri.fromFile(file);
                    item.saveTo(dao);
                    dao.recordUsage(item.uri);
                }
                else{
                    // The downloaded patch is a dup. remove it
                    Log.w(LOG_TAG, "Downloaded patch is a dup. remove it. Hash: " + hash);
                    file.delete();
                    // Check Imagekey consistency.
                    Cursor cursor = dao.queryColumn(existUri, PatchDbHelper.KEY_IMAGE_KEY);
                    String key = cursor == null ? null : cursor.getString(0);
                    if(cursor != null) cursor.close();
                    if(key == null || !key.equals(item.blobKey)){
                        dao.updateImageKeyByHash(hash, item.blobKey);
                        Log.w(LOG_TAG, "Local imageKey is not correct. Update local imageKey");
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        finally {
            dao.close();
        }
    }

    private void uploadPatches(List<ClosetItem> list, int privacyLevel){
        try {
            String uploadUrl = null;
            this.itemList = list;
            Log.d(LOG_TAG, "uploadToServerImplNew.size(): " + this.itemList.size());
            if(this.itemList.size() > 0) {
                Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
                List<ImageUnitProxy> newImageUnits = new ArrayList<ImageUnitProxy>();
                PatchDao dao = new PatchDao(activity.getBaseContext());
                dao.open();
                for (ClosetItem patch : this.itemList) {
                    try {
                        ImageUnitProxy iup = new ImageUnitProxy();
                        iup.setQuery(patch.originalQuery);
                        iup.setTag(patch.tag);
                        iup.setOriginalUrl(patch.originalUrl);
                        Log.d(LOG_TAG, String.format("set newpatch with query:%s, tag:%s.", iup.getQuery(), iup.getTag()));
                        // The MD5 is both sent to the server and later used to match replies to
                        // items, so it is kept on the item and in its row.
                        String hash = ImageFileUtils.computeFileMd5(patch.uri.getPath());
                        iup.setMd5(hash);
                        patch.hash = hash;
                        // Store the hash for this uri.
                        Log.d(LOG_TAG, "updateHash: " + patch.hash);
                        ContentValues values = new ContentValues();
                        values.put(PatchDbHelper.KEY_HASH, patch.hash);
                        // Written before the request so rows can later be found by hash when the
                        // server's image keys come back.
                        dao.updateOrInsert(patch.uri, values);
                        Log.d(LOG_TAG, "updateHash uri:"+patch.uri+" hash: "+patch.hash);
                        iup.setSecurityLevel(privacyLevel);
                        newImageUnits.add(iup);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, "Error during patch upload");
                    }
                }
                dao.close();

                // Send create patch request.
                this.imageUnitList = null;
                // UploadReceiver writes the server's reply into imageUnitList on this object.
                request.createPatches(null, newImageUnits).fire(new UploadReceiver(this));

                // Handle request results.
                if (this.imageUnitList == null) throw new SearchException();

                // Everything below reads imageUnitList as UploadReceiver set it during this fire. A
                // failed request leaves it null, and the outer catch ends the batch.
                List<ImageUnitProxy> doUpload = new ArrayList<ImageUnitProxy>();
                // For patch that already has imageKey but the localDB hasn't update yet.
                List<ImageUnitProxy> updateKey = new ArrayList<ImageUnitProxy>();
                // For patch that server return not upload and no imagekey, consider as got removed from server.
                List<ImageUnitProxy> removed = new ArrayList<ImageUnitProxy>();

                // Items are matched to server units by MD5; two items with identical content share
                // one entry, and the later one wins.
                Map<String, ClosetItem> clList = new HashMap<String, ClosetItem>();
                for (ClosetItem item : this.itemList)
                    clList.put(item.hash, item);

                ArrayList<ClosetItem> uploadList = new ArrayList<ClosetItem>();
                // Each unit takes one path: a non-empty upload URL means the file must be sent, no
                // URL but an image key means the server already holds it, and neither with
                // security level 2 means the server removed it; other units are skipped.
                for (ImageUnitProxy i : this.imageUnitList) {
                    if (i.getUploadUrl() != null && !i.getUploadUrl().isEmpty()) {
                        doUpload.add(i);
                        ClosetItem ci = clList.get(i.getMd5());
                        if (ci == null) {
                            Log.e(LOG_TAG, "Can't find item with the same Md5.");
                        } else {
                            ci.blobKey = i.getStrImageKey();
                            uploadList.add(ci);
                        }

                        // All files go to a single URL: the first one seen is kept, and a
                        // different one is only logged.
                        if (!i.getUploadUrl().equals(uploadUrl)) {
                            if (uploadUrl == null) {
                                uploadUrl = i.getUploadUrl();
                                Log.d(LOG_TAG, "Get upload url: " + uploadUrl);
                            } else
                                Log.e(LOG_TAG, "Get different uploadUrl: " + i.getUploadUrl());
                        }
                    } else if (i.getStrImageKey() != null) {
                        updateKey.add(i);
                    } else if(i.getSecurityLevel()==2){
                        Log.d(LOG_TAG, "Get remove image. md5: " + i.getMd5());
                        removed.add(i);
                    }
                }

                // remove local files that is marked as removed by server.
                if(removed.size() > 0){
                    Set<String> removedMd5Set = new HashSet<String>();
                    for(ImageUnitProxy i2 : removed){
                        removedMd5Set.add(i2.getMd5());
                    }
                    // The selection is cleared first so deleteSelected removes only the items
                    // whose hash the server marked as removed.
                    this.clearSelection();
                    for(ClosetItem item : items){
                        if(removedMd5Set.contains(item.hash))
                            selectItem(item);
                    }
                    deleteSelected();
                }

                // For content the server already holds, its key is copied onto the item and
                // written into the row for the item's path.
                if(updateKey.size() > 0){
                    PatchDao dao2 = new PatchDao(activity.getBaseContext());
                    dao2.open();
                    for(ImageUnitProxy i2 : updateKey){
                        ClosetItem item = clList.get(i2.getMd5());
                        item.blobKey = i2.getStrImageKey();
                        dao2.updateImageKey(item.uri, item.blobKey);
                    }
                    dao2.close();
                }
                if (uploadList.size() > 0) {
                    List<File> files = new ArrayList<File>();
                    for (ClosetItem ci : uploadList) {
                        files.add(new File(ci.uri.getPath()));
                    }
                    // uploadFiles sends the files as PNG to the one upload URL; the parsed reply
                    // maps each hash to its image key, which is written back by hash.
                    Map<String, String> imageList = ImageHttpUtils.parseKeyPairs(
                            ImageHttpUtils.uploadFiles(activity, files, uploadUrl, Bitmap.CompressFormat.PNG));
                    PatchDao dao2 = new PatchDao(activity.getBaseContext());
                    dao2.open();
                    for (String key : imageList.keySet()) {
                        // update strImageKey;
                        dao2.updateImageKeyByHash(key, imageList.get(key));
                    }
                    dao2.close();
                    Log.d(LOG_TAG, "update DB for images. Num images: "+imageList.size());
                }
            }
        }
        catch (Exception e){
            // Any failure, including a null reply, ends only this batch; uploadToServer goes on
            // with the next.
            e.printStackTrace();
        }

    }

    /**
     * Downloads the item's image back into the default patch file; blobKey is left as it is.
     */
    private void restoreDefaultPatch(ClosetItem item){
        // keep the strImageKey unchanged. Change the local uri.
        File defaultFile = ImageFileUtils.getPatchFile(activity);
        savePatchFile(item, defaultFile);
    }

    /**
     * Sets the tag locally and fires the server update without a receiver, so its outcome is not
     * checked.
     */
    public final void updateAdminTag(ClosetItem item, String tag){
        if(item != null){
            item.adminTag = tag;
            Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
            request.updateAdminPatchTag(item.blobKey, tag).fire();
            Log.e(LOG_TAG, "Server tag is updated to: " + tag);
        }
    }

    /**
     * A null or unknown destination falls back to restoring into the patch closet.
     */
    public final void returnPatches(String type){
        for(ClosetItem i : getSelectedItems()){
            if(type != null && type.equals("returnBackgroundCloset"))
                savePatchFile(i, ImageFileUtils.getBackgroundFile(activity));
            else if(type != null && type.equals("returnPatchCloset"))
                restoreDefaultPatch(i);
            else{
                Log.e(LOG_TAG, "unknow dest string: " + type);
                restoreDefaultPatch(i);
            }
        }
    }

    /**
     * Like updateAdminTag: local change plus an unchecked server update.
     */
    public final void updatePatchTag(ClosetItem item, String tag){
        if(item != null){
            item.tag = tag;
            Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
            request.updatePatchTag(item.blobKey, tag).fire();
            Log.e(LOG_TAG, "Server tag is updated to: " + tag);
        }
    }

    /**
     * Refetches from the loader and clears exhausted so paging can start over.
     */
    @Override
    public final void reload() throws SearchException {
        items = source.loadItems();
        exhausted = false;
        buildIndex();
    }

    @Override
    final File cacheDir() {
        return ImageFileUtils.getPatchFile(activity);
    }

    private boolean running = false;
    /**
     * Set by loadMore once a fetch adds no items; reload clears it.
     */
    private boolean exhausted = false;
    private UriItemLoader source;

    public final boolean hasMore() {
        return !exhausted && items != null & source != null;
    }

    /**
     * Example: with 40 items, a postProcess returning 80 keeps paging, while one returning 40 sets
     * exhausted and hasMore turns false.
     */
    public final void loadMore() throws SearchException{
        if(hasMore()){
            int oldSize = items.size();
            items = source.postProcess(items);
            if(items.size() <= oldSize)
                exhausted = true;
            buildIndex();
        }
    }

    /**
     * For each selected item, drops its key from the user's list on the server, nulls that key in
     * the DB (the row stays), and drops the item from items.
     */
    public final void removeAll(){
        for(ClosetItem cc : getSelectedItems()) {
            if(cc == null)
                continue;
            ImageHttpUtils.dropPatch(activity, cc.blobKey);
            PatchDao dao = new PatchDao(activity.getBaseContext());
            dao.open();
            dao.deleteImageKey(cc.blobKey);
            dao.close();
            items.remove(cc);
        }
    }

    public final void allowRunning(){
        Log.w(LOG_TAG, "allowRunningThread.");
        running = false;
    }

    /**
     * Sends one privacy update per selected non-null item, each through its own request.
     */
    public final void setPrivacyLevel(int level){
        for(ClosetItem item : this.getSelectedItems()){
            if(item != null) {
                item.privacy = level;
                Instacut2DBRequest request = SessionUtil.getRequestFactory(activity).instacut2DBRequest();
                request.updatePatchPrivacyLevel(null, item.blobKey, level).fire();
            }
        }
    }
    /**
     * A batch is sent once it grows past five, so batches hold six items; the final check sends
     * any shorter remainder. Example: 14 items go out as 6, 6 and 2.
     */
    public final void uploadToServer(int level){
        List<ClosetItem> backup = this.items;
        Log.d(LOG_TAG, "uploadToServer. ClosetItem size: " + backup.size());
        List<ClosetItem> upload = new ArrayList<ClosetItem>();
        for(ClosetItem item : backup){
            upload.add(item);
            if(upload.size() > 5){
                uploadPatches(upload, level);
                upload.clear();
            }
        }
        if(upload.size() > 0){
            uploadPatches(upload, level);
            upload.clear();
        }
    }
}
