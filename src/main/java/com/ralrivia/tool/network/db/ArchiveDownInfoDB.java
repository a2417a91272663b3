/*
 * Stores the downloaded archives of each game in a local SQLite database, opened lazily through
 * one shared helper. insertOrUpdate writes a row keyed by game package and primary key. The query
 * methods rebuild ArchiveDownloadFileBean objects from the rows, newest first, and parse the
 * stored JSON back into the archive bean. The delete methods remove either one archive or one
 * whole category of a game. ArchiveDownAdInfoDB reaches the same database through getDb.
 */
package com.ralrivia.tool.network.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrivia.base.utils.JSONUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded archives, one row per (game package, primary key): file path, category and the
 * archive bean as JSON (ext). The database also holds the table of ArchiveDownAdInfoDB.
 */
public class ArchiveDownInfoDB extends SQLiteOpenHelper {
    private static final String TABLE = "archive_down";
    /**
     * Created on the first getDb call and never released afterwards.
     */
    private static ArchiveDownInfoDB mIns;

    private ArchiveDownInfoDB() {
        super(ArchiveApplication.getIns(), "archive.db", null, 1);
    }

    /**
     * synchronized so that two threads cannot both create a helper. The first getWritableDatabase
     * call creates archive.db and runs onCreate.
     */
    static synchronized SQLiteDatabase getDb() {
        if (mIns == null) {
            mIns = new ArchiveDownInfoDB();
        }
        return mIns.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets the same archive exist once for each game package. It is
        // also what lets CONFLICT_REPLACE in insertOrUpdate overwrite the existing row.
        db.execSQL("CREATE TABLE " + TABLE + " (pkg_name TEXT, primary_key TEXT, file_path TEXT, category INTEGER, ext TEXT, PRIMARY KEY (pkg_name, primary_key))");
        db.execSQL("CREATE TABLE " + ArchiveDownAdInfoDB.TABLE + " (primary_key TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes or replaces the row of bean; the category is the archive's categoryType.
     */
    public static void insertOrUpdate(ArchiveDownloadFileBean bean) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", bean.pkgName);
        values.put("primary_key", bean.primaryKey);
        // archiveFile and archiveBean must be set on bean, otherwise this line or the next one
        // throws.
        values.put("file_path", bean.archiveFile.getAbsolutePath());
        // category is stored in its own column so that the per-category queries and deletes can
        // filter on it without parsing ext.
        values.put("category", bean.archiveBean.categoryType);
        values.put("ext", bean.getExt());
        getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static ArchiveDownloadFileBean queryDownBean(String primaryKey) {
        // Matches on primary_key alone, across all game packages. With several hits the newest row
        // wins because query sorts by rowid DESC.
        List<ArchiveDownloadFileBean> list = query("primary_key = ?", primaryKey);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<ArchiveDownloadFileBean> queryCurrentGameDownArchiveList(int category) {
        // Only rows of the current game, ConfigHelper.PACKAGE_NAME. The category is compared as a
        // string argument, for example "2" for category 2.
        return query("pkg_name = ? AND category = ?", ConfigHelper.PACKAGE_NAME, String.valueOf(category));
    }

    public static void deleteDownload(String pkgName, String primaryKey) {
        getDb().delete(TABLE, "pkg_name = ? AND primary_key = ?", new String[]{pkgName, primaryKey});
    }

    public static void deleteDownloadWithGamePackage(String packageName, int type) {
        getDb().delete(TABLE, "pkg_name = ? AND category = ?", new String[]{packageName, String.valueOf(type)});
    }

    /**
     * Rows whose ext no longer parses get an empty archive bean, never null.
     */
    private static List<ArchiveDownloadFileBean> query(String selection, String... args) {
        List<ArchiveDownloadFileBean> list = new ArrayList<>();
        // The column order fixes the getString indexes 0 to 3 below. category is not read back. A
        // REPLACE deletes the old row and inserts a new one with a new rowid, so "rowid DESC"
        // lists the most recently written rows first.
        try (Cursor cursor = getDb().query(TABLE, new String[]{"pkg_name", "primary_key", "file_path", "ext"}, selection, args, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                ArchiveDownloadFileBean bean = new ArchiveDownloadFileBean();
                bean.pkgName = cursor.getString(0);
                bean.primaryKey = cursor.getString(1);
                bean.archiveFile = new File(cursor.getString(2));
                bean.ext = cursor.getString(3);
                // ext is the JSON that insertOrUpdate stored from bean.getExt().
                bean.archiveBean = JSONUtils.getIns().parseObject(bean.ext, EntityArchiveBean.class);
                if (bean.archiveBean == null) {
                    bean.archiveBean = new EntityArchiveBean();
                }
                list.add(bean);
            }
        }
        return list;
    }
}
