/*
 * Writes and reads image style rows of table_room_image_style_data through Room's statement
 * adapters. bindStyle fills parameters 1 to 7 for both the insert and the update statement, and
 * the update adapter appends the id as parameter 8 for its WHERE clause. Each write method wraps
 * its adapter call in a transaction that commits only if the call returns normally, while
 * getImageStyleDataList maps cursor rows back to entities field by field.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomImageStyleDaoImpl implements ImageStyleDataDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RoomImageStyleDataTb> __insertionAdapterOfRoomImageStyleDataTb;

    public final EntityDeletionOrUpdateAdapter<RoomImageStyleDataTb> __updateAdapterOfRoomImageStyleDataTb;

    public RoomImageStyleDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // With REPLACE, inserting a style whose id is already stored replaces that row, so inserts
        // act as upserts keyed on id.
        this.__insertionAdapterOfRoomImageStyleDataTb = new EntityInsertionAdapter<RoomImageStyleDataTb>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_room_image_style_data` (`id`,`name`,`description`,`promptTemplate`,`thumbnailUrl`,`isActive`,`viewType`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomImageStyleDataTb entity) {
                bindStyle(statement, entity);
            }
        };
        // ABORT stops the statement on a constraint error; a style whose id is not stored matches
        // no row and the update returns 0.
        this.__updateAdapterOfRoomImageStyleDataTb = new EntityDeletionOrUpdateAdapter<RoomImageStyleDataTb>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `table_room_image_style_data` SET `id` = ?,`name` = ?,`description` = ?,`promptTemplate` = ?,`thumbnailUrl` = ?,`isActive` = ?,`viewType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomImageStyleDataTb entity) {
                bindStyle(statement, entity);
                // Parameter 8 repeats the id for WHERE; a null id binds NULL, and WHERE id = NULL
                // is never true in SQL, so such an update changes nothing.
                if (entity.id == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.id);
                }
            }
        };
    }

    // Index order must match the column lists of both the INSERT and the UPDATE string, which
    // share this method; adding a column means changing both strings and this method together.
    static void bindStyle(final SupportSQLiteStatement statement, final RoomImageStyleDataTb entity) {
        if (entity.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.id);
        }
        if (entity.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.name);
        }
        if (entity.description == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.description);
        }
        if (entity.promptTemplate == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.promptTemplate);
        }
        if (entity.thumbnailUrl == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.thumbnailUrl);
        }
        // Stored as 1 or 0 and read back as true for any nonzero value.
        statement.bindLong(6, entity.isActive ? 1 : 0);
        // viewType comes from the multi-type list item base class.
        statement.bindLong(7, entity.getViewType());
    }

    @Override
    public List<Long> insertAndReturnIdsList(final List<? extends RoomImageStyleDataTb> entities) {
        // Refuses use from within a suspending transaction; the adapter's inserts then commit as
        // one unit, or roll back together if one throws.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One SQLite row id per entity, in input order.
            List<Long> _result = __insertionAdapterOfRoomImageStyleDataTb.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final RoomImageStyleDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfRoomImageStyleDataTb.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final RoomImageStyleDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns how many rows the UPDATE changed, 0 when the id is not stored.
            int _total = __updateAdapterOfRoomImageStyleDataTb.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends RoomImageStyleDataTb> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same statement as insertAndReturnIdsList, but row ids are not collected.
            __insertionAdapterOfRoomImageStyleDataTb.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RoomImageStyleDataTb> getImageStyleDataList() {
        // No ORDER BY, so the order of the returned list is not fixed by the query and callers
        // must not rely on it.
        final String _sql = "select * from table_room_image_style_data";
        // Pooled query with no bound arguments; returned to the pool in finally, along with
        // closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPromptTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "promptTemplate");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            // getColumnIndexOrThrow fails on a missing column instead of returning -1, so a schema
            // mismatch surfaces here rather than as wrong data.
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            // Sized from the cursor's row count; an empty table gives an empty list, never null.
            final List<RoomImageStyleDataTb> _result = new ArrayList<RoomImageStyleDataTb>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RoomImageStyleDataTb _item = new RoomImageStyleDataTb();
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.description = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
                _item.promptTemplate = _cursor.isNull(_cursorIndexOfPromptTemplate) ? null : _cursor.getString(_cursorIndexOfPromptTemplate);
                _item.thumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                _item.isActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                // viewType is set through the setter, matching how bindStyle reads it through the
                // getter.
                _item.setViewType(_cursor.getInt(_cursorIndexOfViewType));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Empty: every column maps directly to a String, boolean or numeric field.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
