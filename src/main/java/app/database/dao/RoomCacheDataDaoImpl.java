package app.database.dao;

import android.database.Cursor;

import ci.ac_2;
import ci.i_2;
import ci.j_2;
import ci.v_2;
import ci.y_2;

import ck.b_2;
import ck.c_2;
import ck.e_2;

import cm.l_2;

import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomCacheDataDaoImpl implements RoomCacheDataDao {
    public final v_2 __db;

    public final j_2<RoomCacheDataTb> __insertionAdapterOfRoomCacheDataTb;

    public final i_2<RoomCacheDataTb> __deletionAdapterOfRoomCacheDataTb;

    public final i_2<RoomCacheDataTb> __updateAdapterOfRoomCacheDataTb;

    // Prepared but no method in this class uses it.
    public final ac_2 __preparedStmtOfDeleteByUid;

    public final ac_2 __preparedStmtOfDeleteByFidAndUid;

    public RoomCacheDataDaoImpl(final v_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoomCacheDataTb = new j_2<RoomCacheDataTb>(__db) {
            @Override
            public String f() {
                // Conflicts on the primary key replace the old row, so inserting an existing id
                // overwrites it.
                return "INSERT OR REPLACE INTO `table_room_cache_data` (`cache_data`,`cache_status`,`uid`,`fid`,`v`,`id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void j(final l_2 statement,
                    final RoomCacheDataTb entity) {
                if (entity.cacheData == null) {
                    statement.x(1);
                } else {
                    statement.p(1, entity.cacheData);
                }
                // cacheStatus and v are primitives and are always bound; uid, fid and id may bind
                // NULL.
                statement.aj(2, entity.cacheStatus);
                if (entity.uid == null) {
                    statement.x(3);
                } else {
                    statement.aj(3, entity.uid);
                }
                if (entity.fid == null) {
                    statement.x(4);
                } else {
                    statement.p(4, entity.fid);
                }
                statement.aj(5, entity.v);
                if (entity.id == null) {
                    statement.x(6);
                } else {
                    statement.p(6, entity.id);
                }
            }
        };
        this.__deletionAdapterOfRoomCacheDataTb = new i_2<RoomCacheDataTb>(__db) {
            @Override
            public String f() {
                return "DELETE FROM `table_room_cache_data` WHERE `id` = ?";
            }

            @Override
            public void j(final l_2 statement,
                    final RoomCacheDataTb entity) {
                if (entity.id == null) {
                    statement.x(1);
                } else {
                    statement.p(1, entity.id);
                }
            }
        };
        this.__updateAdapterOfRoomCacheDataTb = new i_2<RoomCacheDataTb>(__db) {
            @Override
            public String f() {
                // The id is bound twice: index 6 sets the new value, index 7 selects the row by
                // its current id.
                return "UPDATE OR REPLACE `table_room_cache_data` SET `cache_data` = ?,`cache_status` = ?,`uid` = ?,`fid` = ?,`v` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void j(final l_2 statement,
                    final RoomCacheDataTb entity) {
                if (entity.cacheData == null) {
                    statement.x(1);
                } else {
                    statement.p(1, entity.cacheData);
                }
                statement.aj(2, entity.cacheStatus);
                if (entity.uid == null) {
                    statement.x(3);
                } else {
                    statement.aj(3, entity.uid);
                }
                if (entity.fid == null) {
                    statement.x(4);
                } else {
                    statement.p(4, entity.fid);
                }
                statement.aj(5, entity.v);
                if (entity.id == null) {
                    statement.x(6);
                } else {
                    statement.p(6, entity.id);
                }
                if (entity.id == null) {
                    statement.x(7);
                } else {
                    statement.p(7, entity.id);
                }
            }
        };
        this.__preparedStmtOfDeleteByUid = new ac_2(__db) {
            @Override
            public String f() {
                final String _query = "delete from table_room_cache_data where uid=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByFidAndUid = new ac_2(__db) {
            @Override
            public String f() {
                final String _query = "delete from table_room_cache_data where fid=? and uid=?";
                return _query;
            }
        };
    }

    @Override
    public void deleteNotInFidsForUid(final String[] fids, final long uid) {
        // Checks the calling thread before touching the database.
        __db.e();
        final StringBuilder _stringBuilder = e_2.c();
        // The placeholder list is sized to the array, e.g. 3 fids give "(?,?,?)" then the uid at
        // index 4.
        _stringBuilder.append("delete from table_room_cache_data where fid not in (");
        final int _inputSize = fids.length;
        e_2.b(_stringBuilder, _inputSize);
        _stringBuilder.append(") and uid=");
        _stringBuilder.append("?");
        // SQL LIKE treats '_' as any single character, so this also keeps fids such as "localX..."
        // as well as "local_...".
        _stringBuilder.append(" and fid not like 'local_%'");
        final String _sql = _stringBuilder.toString();
        final l_2 _stmt = __db.h(_sql);
        int _argIndex = 1;
        // A null entry binds NULL, and "fid not in (..., NULL)" is never true, so one null fid
        // makes the delete remove nothing.
        for (String _item : fids) {
            if (_item == null) {
                _stmt.x(_argIndex);
            } else {
                _stmt.p(_argIndex, _item);
            }
            _argIndex++;
        }
        // uid always follows the fid placeholders, so its index is the array length plus one.
        _argIndex = 1 + _inputSize;
        _stmt.aj(_argIndex, uid);
        // The statement is compiled and bound before the transaction starts; only execution is
        // inside it.
        __db.f();
        try {
            _stmt.u();
            __db.ac();
        } finally {
            __db.k();
        }
    }

    @Override
    public long insertAndReturnId(final RoomCacheDataTb entity) {
        __db.e();
        __db.f();
        try {
            // Returns the row id of the inserted or replaced row from the adapter.
            long _result = __insertionAdapterOfRoomCacheDataTb.l(entity);
            __db.ac();
            return _result;
        } finally {
            __db.k();
        }
    }

    @Override
    public RoomCacheDataTb findById(final String id) {
        final String _sql = "select * from table_room_cache_data where id=?";
        final y_2 _statement = y_2.j(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.x(_argIndex);
        } else {
            _statement.p(_argIndex, id);
        }
        __db.e();
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCacheData = b_2.e(_cursor, "cache_data");
            final int _cursorIndexOfCacheStatus = b_2.e(_cursor, "cache_status");
            final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
            final int _cursorIndexOfFid = b_2.e(_cursor, "fid");
            final int _cursorIndexOfV = b_2.e(_cursor, "v");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final RoomCacheDataTb _result;
            if (_cursor.moveToFirst()) {
                _result = new RoomCacheDataTb();
                if (_cursor.isNull(_cursorIndexOfCacheData)) {
                    _result.cacheData = null;
                } else {
                    _result.cacheData = _cursor.getString(_cursorIndexOfCacheData);
                }
                // cacheStatus and v read as 0 when the column is NULL because they are primitives.
                _result.cacheStatus = _cursor.getInt(_cursorIndexOfCacheStatus);
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _result.uid = null;
                } else {
                    // uid is boxed so a NULL column stays null instead of becoming 0.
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
            // Cursor and statement are both released here since this query is one-shot.
            _cursor.close();
            _statement.t();
        }
    }

    @Override
    public void deleteByFidsForUid(final List<String> fid, final long uid) {
        __db.e();
        final StringBuilder _stringBuilder = e_2.c();
        _stringBuilder.append("delete from table_room_cache_data where fid in (");
        // An empty list gives "in ()", so the statement deletes nothing.
        final int _inputSize = fid.size();
        e_2.b(_stringBuilder, _inputSize);
        _stringBuilder.append(") and uid=");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final l_2 _stmt = __db.h(_sql);
        int _argIndex = 1;
        for (String _item : fid) {
            if (_item == null) {
                _stmt.x(_argIndex);
            } else {
                _stmt.p(_argIndex, _item);
            }
            _argIndex++;
        }
        // uid index is list size plus one, e.g. two fids put uid at 3.
        _argIndex = 1 + _inputSize;
        _stmt.aj(_argIndex, uid);
        __db.f();
        try {
            _stmt.u();
            __db.ac();
        } finally {
            __db.k();
        }
    }

    // Several rows may match; only the first is returned, and which one is not fixed by the query.
    @Override
    public RoomCacheDataTb findByFidAndUid(final String fid, final long uid) {
        final String _sql = "select * from table_room_cache_data where fid=? and uid=?";
        final y_2 _statement = y_2.j(_sql, 2);
        int _argIndex = 1;
        if (fid == null) {
            _statement.x(_argIndex);
        } else {
            _statement.p(_argIndex, fid);
        }
        _argIndex = 2;
        _statement.aj(_argIndex, uid);
        __db.e();
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCacheData = b_2.e(_cursor, "cache_data");
            final int _cursorIndexOfCacheStatus = b_2.e(_cursor, "cache_status");
            final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
            final int _cursorIndexOfFid = b_2.e(_cursor, "fid");
            final int _cursorIndexOfV = b_2.e(_cursor, "v");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final RoomCacheDataTb _result;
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
            _statement.t();
        }
    }

    // No type converters are needed for these columns.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
