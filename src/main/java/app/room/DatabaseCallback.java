/*
 * Room lifecycle callback registered by RoomDatabaseManager: when the file is first created it
 * logs every table name found in sqlite_master, and on every open it turns on foreign-key
 * enforcement.
 */
package app.room;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseCallback extends RoomDatabase.Callback {
    // 建库时输出已有的表名
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
        RoomDatabaseManager.Companion.log(RoomDatabaseManager.companion, "sqlite initDatabase create");
        Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type='table'");
        while (cursor.moveToNext()) {
            RoomDatabaseManager.Companion.log(RoomDatabaseManager.companion, "Table: " + cursor.getString(0));
        }
        cursor.close();
    }

    // 打开数据库时启用外键约束
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onOpen(db);
        RoomDatabaseManager.Companion.log(RoomDatabaseManager.companion, "sqlite initDatabase open");
        db.execSQL("PRAGMA foreign_keys=ON;");
    }
}
