package app.database.dao;

import android.database.Cursor;

import ci.ac_2;
import ci.v_2;
import ci.y_2;

import ck.b_2;
import ck.c_2;
import ck.e_2;

import cm.l_2;

import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for table_room_cache_object_id_data. Every write opens a transaction on __db, marks
 * it successful only after the statement runs, and always ends it in a finally block. A thrown
 * statement therefore leaves the transaction unmarked when it ends.
 */
public final class CacheObjectIdDaoImpl implements RoomCacheObjectIdDataDao {
  public final v_2 __db;

  public final ci.j_2<RoomCacheObjectIdDataTb> __insertionAdapterOfRoomCacheObjectIdDataTb;

  public final ci.i_2<RoomCacheObjectIdDataTb> __deletionAdapterOfRoomCacheObjectIdDataTb;

  public final ci.i_2<RoomCacheObjectIdDataTb> __updateAdapterOfRoomCacheObjectIdDataTb;

  public final ac_2 __preparedStmtOfDeleteByFid;

  public final ac_2 __preparedStmtOfUpdateFid;

  public final ac_2 __preparedStmtOfDeleteAllByUid;

  public final ac_2 __preparedStmtOfDeleteByFidUidAndId;

  public CacheObjectIdDaoImpl(final v_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomCacheObjectIdDataTb = new ci.j_2<RoomCacheObjectIdDataTb>(__db) {
      @Override
      public String f() {
        // REPLACE means a row that clashes on a unique key is deleted and the new row written in
        // its place. nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0
        // gets a fresh id from the table instead of overwriting row 0.
        return "INSERT OR REPLACE INTO `table_room_cache_object_id_data` (`cacheTimeStr`,`cacheTimeLong`,`objectId`,`publicObjectId`,`sourceObjectId`,`filePath`,`fid`,`uid`,`length`,`status`,`id`,`uploadTime`,`storageRole`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      // Binds the entity into the insert. The indices must follow the column order in the SQL
      // above; moving a column in one place without the other shifts every later value into the
      // wrong column.
      @Override
      public void j(final l_2 statement,
          final RoomCacheObjectIdDataTb entity) {
        if (entity.cacheTimeStr == null) {
          statement.x(1);
        } else {
          statement.p(1, entity.cacheTimeStr);
        }
        if (entity.cacheTimeLong == null) {
          statement.x(2);
        } else {
          statement.aj(2, entity.cacheTimeLong);
        }
        if (entity.objectId == null) {
          statement.x(3);
        } else {
          statement.p(3, entity.objectId);
        }
        if (entity.publicObjectId == null) {
          statement.x(4);
        } else {
          statement.p(4, entity.publicObjectId);
        }
        if (entity.sourceObjectId == null) {
          statement.x(5);
        } else {
          statement.p(5, entity.sourceObjectId);
        }
        if (entity.filePath == null) {
          statement.x(6);
        } else {
          statement.p(6, entity.filePath);
        }
        if (entity.fid == null) {
          statement.x(7);
        } else {
          statement.p(7, entity.fid);
        }
        if (entity.uid == null) {
          statement.x(8);
        } else {
          statement.aj(8, entity.uid);
        }
        if (entity.length == null) {
          statement.x(9);
        } else {
          statement.aj(9, entity.length);
        }
        // status and id are bound without a null check, unlike the other fields, so the entity's
        // own types decide what is stored for them.
        statement.aj(10, entity.status);
        // An id of 0 bound here becomes NULL through the nullif in the insert SQL.
        statement.aj(11, entity.id);
        if (entity.uploadTime == null) {
          statement.x(12);
        } else {
          statement.p(12, entity.uploadTime);
        }
        if (entity.storageRole == null) {
          statement.x(13);
        } else {
          statement.p(13, entity.storageRole);
        }
      }
    };
    this.__deletionAdapterOfRoomCacheObjectIdDataTb = new ci.i_2<RoomCacheObjectIdDataTb>(__db) {
      @Override
      public String f() {
        // Rows are matched by id alone, so an entity whose id does not match a stored row deletes
        // nothing.
        return "DELETE FROM `table_room_cache_object_id_data` WHERE `id` = ?";
      }

      @Override
      public void j(final l_2 statement,
          final RoomCacheObjectIdDataTb entity) {
        statement.aj(1, entity.id);
      }
    };
    this.__updateAdapterOfRoomCacheObjectIdDataTb = new ci.i_2<RoomCacheObjectIdDataTb>(__db) {
      @Override
      public String f() {
        // Position 11 sets id and position 14 matches it. Both are bound from the same entity.id,
        // so an update never moves a row to a new id. OR REPLACE removes any other row that the
        // new values would clash with.
        return "UPDATE OR REPLACE `table_room_cache_object_id_data` SET `cacheTimeStr` = ?,`cacheTimeLong` = ?,`objectId` = ?,`publicObjectId` = ?,`sourceObjectId` = ?,`filePath` = ?,`fid` = ?,`uid` = ?,`length` = ?,`status` = ?,`id` = ?,`uploadTime` = ?,`storageRole` = ? WHERE `id` = ?";
      }

      @Override
      public void j(final l_2 statement,
          final RoomCacheObjectIdDataTb entity) {
        if (entity.cacheTimeStr == null) {
          statement.x(1);
        } else {
          statement.p(1, entity.cacheTimeStr);
        }
        if (entity.cacheTimeLong == null) {
          statement.x(2);
        } else {
          statement.aj(2, entity.cacheTimeLong);
        }
        if (entity.objectId == null) {
          statement.x(3);
        } else {
          statement.p(3, entity.objectId);
        }
        if (entity.publicObjectId == null) {
          statement.x(4);
        } else {
          statement.p(4, entity.publicObjectId);
        }
        if (entity.sourceObjectId == null) {
          statement.x(5);
        } else {
          statement.p(5, entity.sourceObjectId);
        }
        if (entity.filePath == null) {
          statement.x(6);
        } else {
          statement.p(6, entity.filePath);
        }
        if (entity.fid == null) {
          statement.x(7);
        } else {
          statement.p(7, entity.fid);
        }
        if (entity.uid == null) {
          statement.x(8);
        } else {
          statement.aj(8, entity.uid);
        }
        if (entity.length == null) {
          statement.x(9);
        } else {
          statement.aj(9, entity.length);
        }
        statement.aj(10, entity.status);
        statement.aj(11, entity.id);
        if (entity.uploadTime == null) {
          statement.x(12);
        } else {
          statement.p(12, entity.uploadTime);
        }
        if (entity.storageRole == null) {
          statement.x(13);
        } else {
          statement.p(13, entity.storageRole);
        }
        // The WHERE id is bound last because its placeholder comes after all thirteen SET values.
        statement.aj(14, entity.id);
      }
    };
    this.__preparedStmtOfDeleteByFid = new ac_2(__db) {
      @Override
      public String f() {
        // Despite the method name, this deletes by objectId.
        final String _query = "delete from table_room_cache_object_id_data where objectId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFid = new ac_2(__db) {
      @Override
      public String f() {
        final String _query = "update table_room_cache_object_id_data set fid=? ,filePath=? where objectId=? and uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByUid = new ac_2(__db) {
      @Override
      public String f() {
        final String _query = "delete from table_room_cache_object_id_data where uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFidUidAndId = new ac_2(__db) {
      @Override
      public String f() {
        // This statement sets uploadTime; it deletes nothing. Placeholder 1 is the new uploadTime,
        // and 2 and 3 select the row by objectId and uid.
        final String _query = "update table_room_cache_object_id_data set uploadTime=? where objectId=? and uid=?";
        return _query;
      }
    };
  }

  @Override
  public long insertAndGetId(final RoomCacheObjectIdDataTb info) {
    __db.e();
    __db.f();
    try {
      long _result = __insertionAdapterOfRoomCacheObjectIdDataTb.l(info);
      __db.ac();
      return _result;
    } finally {
      __db.k();
    }
  }

  @Override
  public int updateEntity(final RoomCacheObjectIdDataTb info) {
    __db.e();
    __db.f();
    try {
      int _total = __updateAdapterOfRoomCacheObjectIdDataTb.k(info);
      __db.ac();
      return _total;
    } finally {
      __db.k();
    }
  }

  @Override
  public void deleteByFid(final String objectId) {
    __db.e();
    // The prepared statement is taken from the shared holder and handed back in the finally block.
    // Every path must release it, or later calls cannot reuse it.
    final l_2 _stmt = __preparedStmtOfDeleteByFid.c();
    if (objectId == null) {
      _stmt.x(1);
    } else {
      _stmt.p(1, objectId);
    }
    __db.f();
    try {
      _stmt.u();
      __db.ac();
    } finally {
      __db.k();
      __preparedStmtOfDeleteByFid.i(_stmt);
    }
  }

  @Override
  public void deleteByFidUidAndId(final String fid, final Long uid, final String uploadTime) {
    __db.e();
    final l_2 _stmt = __preparedStmtOfDeleteByFidUidAndId.c();
    if (uploadTime == null) {
      _stmt.x(1);
    } else {
      _stmt.p(1, uploadTime);
    }
    if (fid == null) {
      _stmt.x(2);
    } else {
      _stmt.p(2, fid);
    }
    if (uid == null) {
      _stmt.x(3);
    } else {
      _stmt.aj(3, uid);
    }
    __db.f();
    try {
      _stmt.u();
      __db.ac();
    } finally {
      __db.k();
      __preparedStmtOfDeleteByFidUidAndId.i(_stmt);
    }
  }

  @Override
  public void deleteByFidsArrayForUid(final String[] fids, final long fromUid) {
    __db.e();
    // One placeholder per fid, then the uid is bound after them.
    StringBuilder _stringBuilder = e_2.c();
    _stringBuilder.append("delete from table_room_cache_object_id_data where fid in (");
    final int _inputSize = fids.length;
    e_2.b(_stringBuilder, _inputSize);
    _stringBuilder.append(") and uid=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled for this call only and is not returned to a shared holder, unlike
    // the fixed statements above.
    final l_2 _stmt = __db.h(_sql);
    int _argIndex = 1;
    for (String _item : fids) {
      // A null entry is bound as SQL NULL, which never matches in an IN list, so it deletes
      // nothing.
      if (_item == null) {
        _stmt.x(_argIndex);
      } else {
        _stmt.p(_argIndex, _item);
      }
      _argIndex++;
    }
    // The uid always comes right after the last fid placeholder, whatever the loop left in
    // _argIndex.
    _argIndex = 1 + _inputSize;
    _stmt.aj(_argIndex, fromUid);
    __db.f();
    try {
      _stmt.u();
      __db.ac();
    } finally {
      __db.k();
    }
  }

  @Override
  public RoomCacheObjectIdDataTb findOneByFidAndUid(final String fid, final Long uid) {
    final String _sql = "select * from table_room_cache_object_id_data where objectId=? and uid=?";
    // The 2 is the number of placeholders in _sql and must change with it.
    final y_2 _statement = y_2.j(_sql, 2);
    int _argIndex = 1;
    if (fid == null) {
      _statement.x(_argIndex);
    } else {
      _statement.p(_argIndex, fid);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.x(_argIndex);
    } else {
      _statement.aj(_argIndex, uid);
    }
    __db.e();
    // Reads without a transaction, so the row can change between this query and any later write.
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the mapping below does not depend on the
      // table's column order.
      final int _cursorIndexOfCacheTimeStr = b_2.e(_cursor, "cacheTimeStr");
      final int _cursorIndexOfCacheTimeLong = b_2.e(_cursor, "cacheTimeLong");
      final int _cursorIndexOfObjectId = b_2.e(_cursor, "objectId");
      final int _cursorIndexOfPublicObjectId = b_2.e(_cursor, "publicObjectId");
      final int _cursorIndexOfSourceObjectId = b_2.e(_cursor, "sourceObjectId");
      final int _cursorIndexOfFilePath = b_2.e(_cursor, "filePath");
      final int _cursorIndexOfFid = b_2.e(_cursor, "fid");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
      final int _cursorIndexOfLength = b_2.e(_cursor, "length");
      final int _cursorIndexOfStatus = b_2.e(_cursor, "status");
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfUploadTime = b_2.e(_cursor, "uploadTime");
      final int _cursorIndexOfStorageRole = b_2.e(_cursor, "storageRole");
      final RoomCacheObjectIdDataTb _result;
      if (_cursor.moveToFirst()) {
        _result = new RoomCacheObjectIdDataTb();
        if (_cursor.isNull(_cursorIndexOfCacheTimeStr)) {
          _result.cacheTimeStr = null;
        } else {
          _result.cacheTimeStr = _cursor.getString(_cursorIndexOfCacheTimeStr);
        }
        if (_cursor.isNull(_cursorIndexOfCacheTimeLong)) {
          _result.cacheTimeLong = null;
        } else {
          _result.cacheTimeLong = _cursor.getLong(_cursorIndexOfCacheTimeLong);
        }
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _result.objectId = null;
        } else {
          _result.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfPublicObjectId)) {
          _result.publicObjectId = null;
        } else {
          _result.publicObjectId = _cursor.getString(_cursorIndexOfPublicObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceObjectId)) {
          _result.sourceObjectId = null;
        } else {
          _result.sourceObjectId = _cursor.getString(_cursorIndexOfSourceObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _result.filePath = null;
        } else {
          _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfFid)) {
          _result.fid = null;
        } else {
          _result.fid = _cursor.getString(_cursorIndexOfFid);
        }
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _result.uid = null;
        } else {
          _result.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _result.length = null;
        } else {
          _result.length = _cursor.getLong(_cursorIndexOfLength);
        }
        // status and id are read with getInt even if the column is NULL, and are never set to
        // null.
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _result.uploadTime = null;
        } else {
          _result.uploadTime = _cursor.getString(_cursorIndexOfUploadTime);
        }
        if (_cursor.isNull(_cursorIndexOfStorageRole)) {
          _result.storageRole = null;
        } else {
          _result.storageRole = _cursor.getString(_cursorIndexOfStorageRole);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query holder is released only after the cursor is closed.
      _statement.t();
    }
  }

  @Override
  public List<RoomCacheObjectIdDataTb> findListByFidAndUid(final String fid, final Long uid) {
    final String _sql = "select * from table_room_cache_object_id_data where fid=? and uid=? and status=2";
    final y_2 _statement = y_2.j(_sql, 2);
    int _argIndex = 1;
    if (fid == null) {
      _statement.x(_argIndex);
    } else {
      _statement.p(_argIndex, fid);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.x(_argIndex);
    } else {
      _statement.aj(_argIndex, uid);
    }
    __db.e();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCacheTimeStr = b_2.e(_cursor, "cacheTimeStr");
      final int _cursorIndexOfCacheTimeLong = b_2.e(_cursor, "cacheTimeLong");
      final int _cursorIndexOfObjectId = b_2.e(_cursor, "objectId");
      final int _cursorIndexOfPublicObjectId = b_2.e(_cursor, "publicObjectId");
      final int _cursorIndexOfSourceObjectId = b_2.e(_cursor, "sourceObjectId");
      final int _cursorIndexOfFilePath = b_2.e(_cursor, "filePath");
      final int _cursorIndexOfFid = b_2.e(_cursor, "fid");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
      final int _cursorIndexOfLength = b_2.e(_cursor, "length");
      final int _cursorIndexOfStatus = b_2.e(_cursor, "status");
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfUploadTime = b_2.e(_cursor, "uploadTime");
      final int _cursorIndexOfStorageRole = b_2.e(_cursor, "storageRole");
      // getCount() is used only to size the list up front; rows are added as the cursor advances.
      final List<RoomCacheObjectIdDataTb> _result = new ArrayList<RoomCacheObjectIdDataTb>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomCacheObjectIdDataTb _item;
        _item = new RoomCacheObjectIdDataTb();
        if (_cursor.isNull(_cursorIndexOfCacheTimeStr)) {
          _item.cacheTimeStr = null;
        } else {
          _item.cacheTimeStr = _cursor.getString(_cursorIndexOfCacheTimeStr);
        }
        if (_cursor.isNull(_cursorIndexOfCacheTimeLong)) {
          _item.cacheTimeLong = null;
        } else {
          _item.cacheTimeLong = _cursor.getLong(_cursorIndexOfCacheTimeLong);
        }
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfPublicObjectId)) {
          _item.publicObjectId = null;
        } else {
          _item.publicObjectId = _cursor.getString(_cursorIndexOfPublicObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceObjectId)) {
          _item.sourceObjectId = null;
        } else {
          _item.sourceObjectId = _cursor.getString(_cursorIndexOfSourceObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _item.filePath = null;
        } else {
          _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfFid)) {
          _item.fid = null;
        } else {
          _item.fid = _cursor.getString(_cursorIndexOfFid);
        }
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _item.length = null;
        } else {
          _item.length = _cursor.getLong(_cursorIndexOfLength);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _item.uploadTime = null;
        } else {
          _item.uploadTime = _cursor.getString(_cursorIndexOfUploadTime);
        }
        if (_cursor.isNull(_cursorIndexOfStorageRole)) {
          _item.storageRole = null;
        } else {
          _item.storageRole = _cursor.getString(_cursorIndexOfStorageRole);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.t();
    }
  }

  @Override
  public List<RoomCacheObjectIdDataTb> findAllByUid(final Long uid) {
    final String _sql = "select * from table_room_cache_object_id_data where uid=? and status=2";
    final y_2 _statement = y_2.j(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.x(_argIndex);
    } else {
      _statement.aj(_argIndex, uid);
    }
    __db.e();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCacheTimeStr = b_2.e(_cursor, "cacheTimeStr");
      final int _cursorIndexOfCacheTimeLong = b_2.e(_cursor, "cacheTimeLong");
      final int _cursorIndexOfObjectId = b_2.e(_cursor, "objectId");
      final int _cursorIndexOfPublicObjectId = b_2.e(_cursor, "publicObjectId");
      final int _cursorIndexOfSourceObjectId = b_2.e(_cursor, "sourceObjectId");
      final int _cursorIndexOfFilePath = b_2.e(_cursor, "filePath");
      final int _cursorIndexOfFid = b_2.e(_cursor, "fid");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
      final int _cursorIndexOfLength = b_2.e(_cursor, "length");
      final int _cursorIndexOfStatus = b_2.e(_cursor, "status");
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfUploadTime = b_2.e(_cursor, "uploadTime");
      final int _cursorIndexOfStorageRole = b_2.e(_cursor, "storageRole");
      final List<RoomCacheObjectIdDataTb> _result = new ArrayList<RoomCacheObjectIdDataTb>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomCacheObjectIdDataTb _item;
        _item = new RoomCacheObjectIdDataTb();
        if (_cursor.isNull(_cursorIndexOfCacheTimeStr)) {
          _item.cacheTimeStr = null;
        } else {
          _item.cacheTimeStr = _cursor.getString(_cursorIndexOfCacheTimeStr);
        }
        if (_cursor.isNull(_cursorIndexOfCacheTimeLong)) {
          _item.cacheTimeLong = null;
        } else {
          _item.cacheTimeLong = _cursor.getLong(_cursorIndexOfCacheTimeLong);
        }
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfPublicObjectId)) {
          _item.publicObjectId = null;
        } else {
          _item.publicObjectId = _cursor.getString(_cursorIndexOfPublicObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceObjectId)) {
          _item.sourceObjectId = null;
        } else {
          _item.sourceObjectId = _cursor.getString(_cursorIndexOfSourceObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _item.filePath = null;
        } else {
          _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfFid)) {
          _item.fid = null;
        } else {
          _item.fid = _cursor.getString(_cursorIndexOfFid);
        }
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _item.length = null;
        } else {
          _item.length = _cursor.getLong(_cursorIndexOfLength);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _item.uploadTime = null;
        } else {
          _item.uploadTime = _cursor.getString(_cursorIndexOfUploadTime);
        }
        if (_cursor.isNull(_cursorIndexOfStorageRole)) {
          _item.storageRole = null;
        } else {
          _item.storageRole = _cursor.getString(_cursorIndexOfStorageRole);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.t();
    }
  }

  /**
   * This DAO uses no type converters, so the list is always empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
