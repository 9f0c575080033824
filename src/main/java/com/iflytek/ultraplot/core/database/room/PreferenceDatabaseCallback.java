/*
 * Hooks into the Room lifecycle of app_preferences.db. It is registered by PreferenceDatabase's
 * getDatabase and writes its log lines through PreferenceDatabase's Companion.
 */
package com.iflytek.ultraplot.core.database.room;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

//=============================== 事件回调 ==================================//

/**
 * 数据库回调：创建和打开时记录日志，打开时启用外键约束。
 */
public final class PreferenceDatabaseCallback extends RoomDatabase.Callback {

    /**
     * 在数据库创建时执行的操作
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Throws if Room passes a null database.
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
        PreferenceDatabase.Companion.logMessage(PreferenceDatabase.Companion, "sqlite app_preferences.db create db");
    }

    /**
     * 在数据库被打开时执行的操作
     */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onOpen(db);
        PreferenceDatabase.Companion.logMessage(PreferenceDatabase.Companion, "sqlite app_preferences.db open db");
        // Foreign-key enforcement is a per-connection SQLite setting, so it is applied on every
        // open rather than once at creation.
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

}
