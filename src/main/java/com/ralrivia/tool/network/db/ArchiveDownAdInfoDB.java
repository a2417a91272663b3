/*
 * Remembers which archives have already shown their download ad, in a one-column table inside
 * ArchiveDownInfoDB's database.
 */
package com.ralrivia.tool.network.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Primary keys of the archives whose download ad was watched; the ad is shown once per archive.
 */
public class ArchiveDownAdInfoDB {
    static final String TABLE = "archive_down_ad";

    public static boolean isExist(String primaryKey) {
        // The table is created by ArchiveDownInfoDB.onCreate, so this goes through its shared
        // database; try-with-resources closes the cursor even when the query throws.
        try (Cursor cursor = ArchiveDownInfoDB.getDb().query(TABLE, null, "primary_key = ?", new String[]{primaryKey}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public static void insertOrUpdate(String primaryKey) {
        ContentValues values = new ContentValues();
        values.put("primary_key", primaryKey);
        // primary_key is the table's primary key, so CONFLICT_REPLACE keeps a single row however
        // often the same archive is recorded.
        ArchiveDownInfoDB.getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
