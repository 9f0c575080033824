/*
 * Implements the RoomCacheDataTb operations directly on a RoomDatabase against
 * table_room_cache_data, so each DAO method does its SQL on the calling thread and returns only
 * when it has finished. The constructor prepares the insertion and update adapters that carry the
 * BaseDao writes. The delete methods build their IN-list SQL at call time, with one placeholder
 * per fid. The lookups map the first matching row into a new RoomCacheDataTb by column name. Every
 * write runs in its own transaction, which rolls back if the statement throws, and every read
 * acquires and releases its pooled query within the call.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomCacheDataDaoImpl implements RoomCacheDataDao {
    public final RoomDatabase __db;

    // Inserts a full row with INSERT OR REPLACE, so an entity that clashes with an existing row on
    // a primary key or unique column replaces that row; bind indexes 1 to 6 follow cache_data,
    // cache_status, uid, fid, v, id.
    public final EntityInsertionAdapter<RoomCacheDataTb> __insertionAdapterOfRoomCacheDataTb;

    public final EntityDeletionOrUpdateAdapter<RoomCacheDataTb> __deletionAdapterOfRoomCacheDataTb;

    // Rewrites every column of the row whose id equals entity.id; with UPDATE OR REPLACE, a unique
    // conflict caused by the new values deletes the other row instead of failing the update.
    public final EntityDeletionOrUpdateAdapter<RoomCacheDataTb> __updateAdapterOfRoomCacheDataTb;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByFidAndUid;

    public RoomCacheDataDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoomCacheDataTb = new EntityInsertionAdapter<RoomCacheDataTb>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_room_cache_data` (`cache_data`,`cache_status`,`uid`,`fid`,`v`,`id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final RoomCacheDataTb entity) {
                // Nullable fields are bound as SQL NULL because Android's bindString and a null
                // Long cannot be passed directly.
                if (entity.cacheData == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.cacheData);
                }
                statement.bindLong(2, entity.cacheStatus);
                if (entity.uid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.uid);
                }
                if (entity.fid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.fid);
                }
                statement.bindLong(5, entity.v);
                if (entity.id == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.id);
                }
            }
        };
        this.__deletionAdapterOfRoomCacheDataTb = new EntityDeletionOrUpdateAdapter<RoomCacheDataTb>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_room_cache_data` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final RoomCacheDataTb entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.id);
                }
            }
        };
        this.__updateAdapterOfRoomCacheDataTb = new EntityDeletionOrUpdateAdapter<RoomCacheDataTb>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `table_room_cache_data` SET `cache_data` = ?,`cache_status` = ?,`uid` = ?,`fid` = ?,`v` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final RoomCacheDataTb entity) {
                if (entity.cacheData == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.cacheData);
                }
                statement.bindLong(2, entity.cacheStatus);
                if (entity.uid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.uid);
                }
                if (entity.fid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.fid);
                }
                statement.bindLong(5, entity.v);
                if (entity.id == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.id);
                }
                // id is bound twice: at index 6 as the new value and at index 7 for the WHERE
                // clause, so the matched row keeps its id; a null id matches no row because id =
                // NULL is never true in SQL.
                if (entity.id == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.id);
                }
            }
        };
        this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from table_room_cache_data where uid=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByFidAndUid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from table_room_cache_data where fid=? and uid=?";
                return _query;
            }
        };
    }

    @Override
    public void deleteNotInFidsForUid(final String[] fids, final long uid) {
        // Room checks that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The SQL is built on each call because the IN list needs one placeholder per fid; for
        // fids {a, b, c} it reads: delete from table_room_cache_data where fid not in (?,?,?) and
        // uid=? and fid not like 'local_%'.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from table_room_cache_data where fid not in (");
        // A null fids array throws NullPointerException here, before any SQL is compiled.
        final int _inputSize = fids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and uid=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and fid not like 'local_%'");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled each time, since its text depends on how many fids there
        // are.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Fids are bound in array order to indexes 1 to n; a null element is bound as NULL, which
        // makes NOT IN unknown for every fid not in the list, so no row is deleted; rows whose own
        // fid is NULL never match NOT IN either.
        for (String _item : fids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // uid comes right after the fid placeholders; with three fids it is bound at index 4.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, uid);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndReturnIdsList(final List<? extends RoomCacheDataTb> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfRoomCacheDataTb.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final RoomCacheDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = __updateAdapterOfRoomCacheDataTb.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final RoomCacheDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfRoomCacheDataTb.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RoomCacheDataTb findById(final String id) {
        // The query has no LIMIT; if several rows match, only the first row the cursor returns is
        // mapped.
        final String _sql = "select * from table_room_cache_data where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCacheData = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_data");
            final int _cursorIndexOfCacheStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_status");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
            final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final RoomCacheDataTb _result;
            // With no matching row the method returns null, not an empty entity.
            if (_cursor.moveToFirst()) {
                _result = new RoomCacheDataTb();
                if (_cursor.isNull(_cursorIndexOfCacheData)) {
                    _result.cacheData = null;
                } else {
                    _result.cacheData = _cursor.getString(_cursorIndexOfCacheData);
                }
                // cacheStatus and v are read with getInt and no NULL check, unlike the other
                // columns.
                _result.cacheStatus = _cursor.getInt(_cursorIndexOfCacheStatus);
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _result.uid = null;
                } else {
                    _result.uid = _cursor.getLong(_cursorIndexOfUid);
                }
                if (_cursor.isNull(_cursorIndexOfFid)) {
                    _result.fid = null;
                } else {
                    _result.fid = _cursor.getString(_cursorIndexOfFid);
                }
                _result.v = _cursor.getInt(_cursorIndexOfV);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getString(_cursorIndexOfId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query is returned to Room's pool even when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByFidsForUid(final List<String> fid, final long uid) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from table_room_cache_data where fid in (");
        // The placeholder count and uid's bind index both come from this size, so the list must
        // not change while it is being bound.
        final int _inputSize = fid.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and uid=");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : fid) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, uid);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RoomCacheDataTb findByFidAndUid(final String fid, final long uid) {
        // Without a LIMIT, several rows with the same fid and uid can match; only the first one is
        // mapped below.
        final String _sql = "select * from table_room_cache_data where fid=? and uid=?";
        // Two arguments: fid at index 1, bound as NULL when fid is null, which then matches no
        // row, and uid at index 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (fid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fid);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, uid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCacheData = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_data");
            final int _cursorIndexOfCacheStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_status");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
            final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final RoomCacheDataTb _result;
            // No match returns null; otherwise one new entity is filled from the first row.
            if (_cursor.moveToFirst()) {
                _result = new RoomCacheDataTb();
                if (_cursor.isNull(_cursorIndexOfCacheData)) {
                    _result.cacheData = null;
                } else {
                    _result.cacheData = _cursor.getString(_cursorIndexOfCacheData);
                }
                _result.cacheStatus = _cursor.getInt(_cursorIndexOfCacheStatus);
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _result.uid = null;
                } else {
                    _result.uid = _cursor.getLong(_cursorIndexOfUid);
                }
                if (_cursor.isNull(_cursorIndexOfFid)) {
                    _result.fid = null;
                } else {
                    _result.fid = _cursor.getString(_cursorIndexOfFid);
                }
                _result.v = _cursor.getInt(_cursorIndexOfV);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getString(_cursorIndexOfId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list because no column of this table uses a type converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
