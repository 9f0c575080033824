/*
 * SQLiteOpenHelper for a database file named by the caller. onCreate and onUpgrade do nothing, so
 * at version 1 the file starts without tables.
 */
package com.iflytek.idata.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the collector's own database. Tables are created on demand by SQLUtil.
 */
public class SQLHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public SQLHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
