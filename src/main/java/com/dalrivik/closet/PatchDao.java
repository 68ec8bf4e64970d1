/*
 * Wraps the patch table of an SQLite database, keyed by the file path taken from each Uri, so
 * callers can read and write per-patch columns such as hash, image key, query, tag, usage data and
 * a Gson-serialised ImageResult. A caller constructs it, calls open, reads and writes, then calls
 * close. Most writes go through updateOrInsert, which updates the row for a path and inserts one
 * when none exists. Lookups hand back a Cursor already on its first row, or null when nothing
 * matched or the query threw.
 */
package com.dalrivik.closet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.dalrivik.ImageResult;

import java.io.File;

public class PatchDao {

    private static final String TAG = PatchDao.class.getSimpleName();
    /**
     * Set only by open; every query and write below dereferences it, so open must run first.
     */
    private SQLiteDatabase db;
    private PatchDbHelper helper;
    /**
     * Turns ImageResult into JSON for the image_result column and back again in getImageResult.
     */
    private Gson gson;
    private static final String[] PROJECTION = {PatchDbHelper.KEY_URI, PatchDbHelper.KEY_LATEST_USE_TIME, PatchDbHelper.KEY_TAG};

    public PatchDao(Context context) {
        helper = new PatchDbHelper(context);
        gson = new Gson();
    }

    /**
     * Open the database for write.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * These pass straight to the open database; the usual order is beginTransaction, the writes,
     * setTransactionSuccessful, then endTransaction, which commits only if the success call came
     * before it.
     */
    public void beginTransaction(){
        db.beginTransaction();
    }

    public void endTransaction(){
        db.endTransaction();
    }

    public void setTransactionSuccessful(){
        db.setTransactionSuccessful();
    }

    /**
     * Nulls the helper after closing it, so a second call only logs; open cannot be used again on
     * this instance, which is why callers build a fresh PatchDao for each use.
     */
    public synchronized void close() {
        if(helper != null){
            try {
                helper.close();
                helper = null;
            }
            catch (NullPointerException ne){
                Log.e(TAG, "Close exception: " + ne.toString());
            }
            catch(Exception e){
                Log.e(TAG, "Unknown exception");
            }
        }
        else{
            Log.e(TAG, "dbHelper is not initialized.");
        }
    }

    /**
     * CONFLICT_REPLACE on the primary-key path makes SQLite delete an existing row for the same
     * path and insert one holding only the path, so that row's other columns come back null.
     */
    public void insertUri(Uri uri){
        ContentValues initialValues = new ContentValues();
        initialValues.put(PatchDbHelper.KEY_URI, uriToString(uri));
        db.insertWithOnConflict(PatchDbHelper.TABLE_PATCH, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUri(Uri uri){
        String remove = uriToString(uri);
        Log.d(TAG, "URI deleted with id: " + uri);
        db.delete(PatchDbHelper.TABLE_PATCH, PatchDbHelper.KEY_URI + " = ?", new String[]{ String.valueOf(remove) });
    }

    /**
     * Returns the requested column of the first row whose image key matches, positioned on that
     * row, or null when no row matches or the query throws; the caller must close a non-null
     * cursor. Image keys carry no UNIQUE constraint, so further matches are ignored.
     */
    private Cursor queryByImageKey(String imageKey, String whatToQuery){
        try {
            Cursor cursor = null;
            Log.d(TAG, "imageKey: " + imageKey + " column: "+ whatToQuery);
            cursor = db.query(PatchDbHelper.TABLE_PATCH, new String[]{ whatToQuery },
                    PatchDbHelper.KEY_IMAGE_KEY + " = ?", new String[]{ imageKey },
                    null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                if(cursor.isAfterLast() || cursor.isBeforeFirst()){
                    cursor.close();
                    cursor = null;
                }
            }
            return cursor;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hash is UNIQUE in the schema, so at most one row can match; null means no stored patch has
     * that content hash.
     */
    public Uri findUriByHash(String hash){
        Cursor cursor = queryByHash(hash, PatchDbHelper.KEY_URI);
        if(cursor == null) return null;
        String path = cursor.getString(0);
        cursor.close();
        return toUri(path);
    }

    private Cursor queryByHash(String hash, String whatToQuery){
        try {
            Cursor cursor = null;
            cursor = db.query(PatchDbHelper.TABLE_PATCH, new String[]{ whatToQuery },
                    PatchDbHelper.KEY_HASH + " = ?", new String[]{ hash },
                    null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                if(cursor.isAfterLast() || cursor.isBeforeFirst()){
                    cursor.close();
                    cursor = null;
                }
            }
            return cursor;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After moveToFirst an empty result sits past the last row, so the isAfterLast check alone
     * detects no match; a non-null cursor must be closed by the caller.
     */
    final Cursor queryColumn(Uri uri, String whatToQuery){
        try {
            Cursor cursor = null;
            cursor = db.query(PatchDbHelper.TABLE_PATCH, new String[]{whatToQuery},
                    PatchDbHelper.KEY_URI + " = ?", new String[]{uriToString(uri)},
                    null, null, null);
            if (cursor != null){
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    cursor.close();
                    cursor = null;
                }
            }
            return cursor;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Updates the row whose path matches and, if no row changed, adds the path to cv (changing the
     * caller's values) and inserts. Example: the first call for /sdcard/p.png with a hash updates
     * 0 rows and inserts path plus hash; later calls update in place. Under CONFLICT_REPLACE a
     * hash already held by another row makes SQLite delete that other row.
     */
    final void updateOrInsert(Uri uri, ContentValues cv){
        String where = String.format("%s = ?", PatchDbHelper.KEY_URI);
        int res = db.updateWithOnConflict(PatchDbHelper.TABLE_PATCH, cv, where, new String[]{ uriToString(uri) }, SQLiteDatabase.CONFLICT_REPLACE);
        if (res <= 0) {
            Log.w(TAG, "updateOrInsert. Fail to update. Try insert.");
            cv.put(PatchDbHelper.KEY_URI, uriToString(uri));
            db.insertWithOnConflict(PatchDbHelper.TABLE_PATCH, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void updateImageResult(Uri uri, ImageResult ir){
        Log.d(TAG, "updateImageResult: " + ir);
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_IMAGE_RESULT, gson.toJson(ir));
        updateOrInsert(uri, cv);
    }
    public void updateImageKey(Uri uri, String imageKey){
        Log.d(TAG, "updateImageKey for : " + uri + " as " + imageKey);
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_IMAGE_KEY, imageKey);
        updateOrInsert(uri, cv);
    }

    /**
     * Same update-then-insert pattern keyed on the hash column, so a row inserted here has a hash
     * and image key but no path value.
     */
    public void updateImageKeyByHash(String hash, String imageKey){
        Log.d(TAG, "updateImageKey for Hash: " + hash + " as " + imageKey);
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_IMAGE_KEY, imageKey);
        String where = String.format("%s = ?", PatchDbHelper.KEY_HASH);
        int res = db.updateWithOnConflict(PatchDbHelper.TABLE_PATCH, cv, where, new String[]{ hash }, SQLiteDatabase.CONFLICT_REPLACE);
        if (res <= 0) {
            Log.w(TAG, "Fail to update. Try insert.");
            cv.put(PatchDbHelper.KEY_HASH, hash);
            db.insertWithOnConflict(PatchDbHelper.TABLE_PATCH, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
    /**
     * Reads the counter, then writes counter + 1 with the current time. Example: a stored 3
     * becomes 4; with no row the cursor is null, count stays 0, and the inserted row gets 1. A
     * negative stored count is raised to 0 first.
     */
    public void recordUsage(Uri uri){
        long time = System.currentTimeMillis();
        if(uri == null){
            Log.e(TAG, "Uri is null.");
            return;
        }
        Cursor cursor = queryColumn(uri, PatchDbHelper.KEY_USAGE_COUNT);
        int count = 0;
        if(cursor != null){
            count = Math.max(0, cursor.getInt(0));
            cursor.close();
        }
        Log.d(TAG, String.format("counter: %d", count));
        Log.d(TAG, "recordPatchUsage for : " + uri + " as " + time);
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_LATEST_USE_TIME, time);
        cv.put(PatchDbHelper.KEY_USAGE_COUNT, count + 1);
        // Write failures are printed rather than thrown to the caller.
        try {
            updateOrInsert(uri, cv);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateQuery(Uri uri, String query){
        Log.i(TAG, "updateQuery: " + query);
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_QUERY, query);
        updateOrInsert(uri, cv);
    }

    public void updateOriginalUrl(Uri uri, String originalUrl){
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_ORIGINAL_URL, originalUrl);
        updateOrInsert(uri, cv);
    }

    public void updateTag(Uri uri, String tag){
        Log.d(TAG, "updateTag: " + tag);
        ContentValues cv = new ContentValues();
        cv.put(PatchDbHelper.KEY_TAG, tag);
        updateOrInsert(uri, cv);
    }

    /**
     * Clears the key on the row found by image key instead of deleting the row; a null or
     * unmatched key changes nothing.
     */
    public void deleteImageKey(String imageKey){
        if(imageKey == null) {
            Log.w(TAG, "deleteImageKey : " + imageKey);
            return;
        }
        Cursor cursor = queryByImageKey(imageKey, PatchDbHelper.KEY_URI);
        String path = cursor == null ? null : cursor.getString(0);
        if(cursor != null) cursor.close();
        Uri uri = null;
        if(path != null){
            Log.d(TAG, String.format("path: %s", path));
            uri = toUri(path);
            updateImageKey(uri, null);
        }
    }

    public String getOriginalQuery(Uri uri){
        String query = null;
        Cursor cursor = queryColumn(uri, PatchDbHelper.KEY_QUERY);
        if(cursor != null){
            query = cursor.getString(0);
            Log.d(TAG, String.format("Query: %s",query));
            cursor.close();
        }
        return query;
    }

    /**
     * A row whose JSON column is null yields a null ImageResult from Gson as well.
     */
    public ImageResult getImageResult(Uri uri){
        String jString = null;
        ImageResult imageResult = null;
        Cursor cursor = queryColumn(uri, PatchDbHelper.KEY_IMAGE_RESULT);
        if(cursor != null){
            jString = cursor.getString(0);
            Log.d(TAG, String.format("imageResult: %s",jString));
            cursor.close();
            imageResult = gson.fromJson(jString, ImageResult.class);
        }
        return imageResult;
    }

    /**
     * Inverse of uriToString for stored paths: "/sdcard/p.png" becomes the file Uri for that path,
     * and null stays null.
     */
    private static Uri toUri(String path){
        return path == null ? null : Uri.fromFile(new File(path));
    }

    private static String uriToString(Uri uri){
        String uriString = null;
        if(uri == null) return null;
        Log.d(TAG, "UriToString uri: " + uri + " path: " + uri.getPath());
        if(uri.getPath() != null)
            uriString = uri.getPath();
        else
            uriString = uri.getSchemeSpecificPart();
        return uriString;
    }
}
