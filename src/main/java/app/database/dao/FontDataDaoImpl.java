/*
 * Stores and reads font entries in table_room_font_data for FontDataDao, in the shape of Room's
 * generated code. Inserts and updates go through Room adapters whose parameter order is fixed by
 * their SQL strings and filled by the shared bindFont. Deletes use one shared compiled statement.
 * Reads bind a pooled RoomSQLiteQuery and pass it to queryFonts, which maps rows to
 * RoomFontDataTb. Every write runs in its own transaction, which is marked successful before it
 * ends, and every method first asserts that it is not inside a suspending transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The database and the three helpers below are built once in the constructor and reused for every
 * call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FontDataDaoImpl implements FontDataDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RoomFontDataTb> __insertionAdapterOfRoomFontDataTb;

    public final EntityDeletionOrUpdateAdapter<RoomFontDataTb> __updateAdapterOfRoomFontDataTb;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    public FontDataDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoomFontDataTb = new EntityInsertionAdapter<RoomFontDataTb>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an inserted one on a unique constraint
                // is removed first, so inserting the same font again overwrites it instead of
                // failing.
                return "INSERT OR REPLACE INTO `table_room_font_data` (`id`,`idFont`,`name`,`fontUrl`,`category`,`type`,`thumbnailUrl`,`status`,`description`,`categoryName`,`typeName`,`viewType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomFontDataTb entity) {
                bindFont(statement, entity);
            }
        };
        this.__updateAdapterOfRoomFontDataTb = new EntityDeletionOrUpdateAdapter<RoomFontDataTb>(__db) {
            @Override
            public String createQuery() {
                // All twelve columns are set, including id, and the row is found by the thirteenth
                // parameter; OR ABORT makes a constraint clash fail the statement.
                return "UPDATE OR ABORT `table_room_font_data` SET `id` = ?,`idFont` = ?,`name` = ?,`fontUrl` = ?,`category` = ?,`type` = ?,`thumbnailUrl` = ?,`status` = ?,`description` = ?,`categoryName` = ?,`typeName` = ?,`viewType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomFontDataTb entity) {
                // bindFont fills parameters 1 to 12; the WHERE takes the entity's id again, so the
                // row is matched by its current id, which stays unchanged.
                bindFont(statement, entity);
                if (entity.id == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.id);
                }
            }
        };
        // SharedSQLiteStatement compiles this once and lends it out through acquire and release,
        // so every use must release it, as deleteByKey does.
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The key of a font list is its type.
                return "delete from table_room_font_data where type=?";
            }
        };
    }

    static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    // These indices must follow the column lists of both the INSERT and the UPDATE strings; adding
    // a column means changing both strings, this method and queryFonts together.
    static void bindFont(final SupportSQLiteStatement statement, final RoomFontDataTb entity) {
        bindText(statement, 1, entity.id);
        bindText(statement, 2, entity.idFont);
        bindText(statement, 3, entity.name);
        bindText(statement, 4, entity.fontUrl);
        statement.bindLong(5, entity.category);
        statement.bindLong(6, entity.type);
        bindText(statement, 7, entity.thumbnailUrl);
        statement.bindLong(8, entity.status);
        bindText(statement, 9, entity.description);
        bindText(statement, 10, entity.categoryName);
        bindText(statement, 11, entity.typeName);
        // viewType comes from the multi-type list item base class.
        statement.bindLong(12, entity.getViewType());
    }

    @Override
    public List<Long> insertAndReturnIdsList(final List<? extends RoomFontDataTb> entities) {
        // One transaction covers the whole list, so a failing entity rolls back the ones before
        // it; the returned row ids follow the list order.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfRoomFontDataTb.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final RoomFontDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfRoomFontDataTb.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final RoomFontDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = __updateAdapterOfRoomFontDataTb.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByKey(final int key) {
        __db.assertNotSuspendingTransaction();
        // The key is bound before the transaction, and the statement is released in the outer
        // finally, so it returns to the shared helper even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
        _stmt.bindLong(1, key);
        try {
            __db.beginTransaction();
            try {
                // The count of rows that had this type; deleting the same type a second time
                // returns 0.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public List<RoomFontDataTb> findAllByKey(final int key) {
        // key is matched against the type column, the same column deleteByKey uses, so a list
        // stored under a type is read back and cleared with the same number.
        final String _sql = "select * from table_room_font_data where type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, key);
        return queryFonts(_statement);
    }

    // Looks a font up by its font id (idFont); the first match is returned, or null.
    @Override
    public RoomFontDataTb findByName(final String fontNameB64) {
        final String _sql = "select * from table_room_font_data where idFont=? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null name binds NULL; since idFont = NULL is never true in SQL, the result is then
        // always null.
        if (fontNameB64 == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fontNameB64);
        }
        final List<RoomFontDataTb> _list = queryFonts(_statement);
        return _list.isEmpty() ? null : _list.get(0);
    }

    private List<RoomFontDataTb> queryFonts(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of select * does not matter, but
            // a missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIdFont = CursorUtil.getColumnIndexOrThrow(_cursor, "idFont");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFontUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fontUrl");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final List<RoomFontDataTb> _result = new ArrayList<RoomFontDataTb>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RoomFontDataTb _item = new RoomFontDataTb();
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.idFont = _cursor.isNull(_cursorIndexOfIdFont) ? null : _cursor.getString(_cursorIndexOfIdFont);
                _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.fontUrl = _cursor.isNull(_cursorIndexOfFontUrl) ? null : _cursor.getString(_cursorIndexOfFontUrl);
                // Integer columns are read with getInt and no null check, unlike the text columns,
                // which map NULL to null.
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.thumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.description = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
                _item.categoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                _item.typeName = _cursor.isNull(_cursorIndexOfTypeName) ? null : _cursor.getString(_cursorIndexOfTypeName);
                _item.setViewType(_cursor.getInt(_cursorIndexOfViewType));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query handed back to Room's pool even when mapping
            // throws; the statement must not be used after this.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column is a String or an int that binds directly.
        return Collections.emptyList();
    }
}
