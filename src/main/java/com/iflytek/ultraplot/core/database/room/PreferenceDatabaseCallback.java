package com.iflytek.ultraplot.core.database.room;

import ci.v_2;

import cm.h_2;

import app.kotlin.internal.n_2;

//=============================== 事件回调 ==================================//

/**
 * 数据库回调：创建和打开时记录日志，打开时启用外键约束。
 */
public final class PreferenceDatabaseCallback extends v_2.c_2 {

    /**
     * 在数据库创建时执行的操作
     */
    @Override
    public void b(h_2 db) {
        n_2.h(db, "db");
        // The base behaviour runs before the log line.
        super.b(db);
        PreferenceDatabase.Companion.logMessage(PreferenceDatabase.Companion, "sqlite app_preferences.db create db");
    }

    /**
     * 在数据库被打开时执行的操作
     */
    @Override
    public void d(h_2 db) {
        // Called on every open, not only when the database is created.
        n_2.h(db, "db");
        super.d(db);
        PreferenceDatabase.Companion.logMessage(PreferenceDatabase.Companion, "sqlite app_preferences.db open db");
        // SQLite enforces foreign keys per connection and leaves them off by default, so they are
        // switched on at each open rather than once at creation.
        db.n("PRAGMA foreign_keys=ON;");
    }

}
