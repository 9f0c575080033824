package app.room;

import android.database.Cursor;

import ci.v_2;

import cm.h_2;

import app.kotlin.internal.n_2;

public final class DatabaseCallback extends v_2.c_2 {
    // 建库时输出已有的表名
    @Override
    public void b(h_2 db) {
        n_2.h(db, "db");
        super.b(db);
        RoomDatabaseManager.Companion.log(RoomDatabaseManager.companion, "sqlite initDatabase create");
        // The cursor is closed after the loop; an exception while reading would skip that close.
        Cursor cursor = db.ar("SELECT name FROM sqlite_master WHERE type='table'");
        while (cursor.moveToNext()) {
            RoomDatabaseManager.Companion.log(RoomDatabaseManager.companion, "Table: " + cursor.getString(0));
        }
        cursor.close();
    }

    // 打开数据库时启用外键约束
    @Override
    public void d(h_2 db) {
        n_2.h(db, "db");
        super.d(db);
        RoomDatabaseManager.Companion.log(RoomDatabaseManager.companion, "sqlite initDatabase open");
        db.n("PRAGMA foreign_keys=ON;");
    }
}
