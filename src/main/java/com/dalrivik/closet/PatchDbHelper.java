/*
 * Creates and versions the patch_history database that PatchDao uses, holding one patch table
 * whose primary key is the file path and whose hash column is UNIQUE. onUpgrade steps through the
 * known column additions and otherwise drops and recreates the table.
 */
package com.dalrivik.closet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PatchDbHelper extends SQLiteOpenHelper {

    private static final String TAG = PatchDbHelper.class.getSimpleName();
    /**
     * Raising this makes existing installs run onUpgrade; the step chain there must end at this
     * value or the table is recreated empty.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "patch_history";

    public static final String TABLE_PATCH = "patch";
    public static final String KEY_URI = "uri";
    public static final String KEY_QUERY = "original_query";
    public static final String KEY_AUTHOR = "original_author";
    public static final String KEY_USAGE_COUNT = "use_counter";
    public static final String KEY_LATEST_USE_TIME = "latest_use_time";
    public static final String KEY_IMAGE_KEY = "blob_key";
    public static final String KEY_CREATION_TIME = "original_creation_time";
    public static final String KEY_LAST_MODIFICATION_TIME = "last_modificatoin_time";
    public static final String KEY_HASH = "hash";
    public static final String KEY_TAG = "tag";
    public static final String KEY_ORIGINAL_URL = "originalUrl";
    public static final String KEY_IMAGE_RESULT = "image_result";

    /**
     * Used by onCreate and again whenever onUpgrade falls back to recreating the table; PatchDao's
     * REPLACE writes rely on the uri primary key and the UNIQUE hash.
     */
    public static final String CREATE_NEW_PATCH_TABLE =
            "create table " + TABLE_PATCH
                    + "( "
                    + KEY_URI + " STRING PRIMARY KEY, "
                    + KEY_LATEST_USE_TIME + " BIGINT, "
                    + KEY_USAGE_COUNT + " INT, "
                    + KEY_IMAGE_KEY + " STRING, "
                    + KEY_AUTHOR + " STRING, "
                    + KEY_QUERY + " STRING, "
                    + KEY_HASH + " STRING UNIQUE, "
                    + KEY_CREATION_TIME + " BIGINT, "
                    + KEY_LAST_MODIFICATION_TIME + " BIGINT, "
                    + KEY_TAG + " STRING, "
                    + KEY_ORIGINAL_URL + " STRING, "
                    + KEY_IMAGE_RESULT + " STRING"
                    + ");";


    public PatchDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NEW_PATCH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // Walks forward one known step at a time. Example: from 6 the table gains originalUrl,
        // then image_result, reaching 9 with no rows lost; from 7 only image_result is added. From
        // 8, or from 5, no step applies, the version still differs from 9, and the table is
        // dropped and rebuilt empty.
        int upgradeTo = oldVersion;
        if(upgradeTo == 6){
            db.execSQL("ALTER TABLE " + TABLE_PATCH + " ADD COLUMN " + KEY_ORIGINAL_URL + " STRING");
            upgradeTo = 7;
        }

        if(upgradeTo == 7){
            db.execSQL("ALTER TABLE " + TABLE_PATCH + " ADD COLUMN " + KEY_IMAGE_RESULT + " STRING");
            upgradeTo = 9;
        }

        if(upgradeTo != newVersion){
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATCH);
            onCreate(db);
        }
    }

}
