/*
 * Maps RoomCacheObjectIdDataTb rows of table_room_cache_object_id_data to and from SQLite through
 * Room's adapters and shared statements. The constructor builds the insert and update adapters and
 * the prepared statements, all tied to the one RoomDatabase held in __db, and the write methods
 * reuse them; deleteByFidsArrayForUid instead compiles its own statement on each call. Every write
 * runs inside a transaction that is begun and ended around the statement, so a thrown exception
 * leaves nothing committed. Reads bind their arguments into a pooled RoomSQLiteQuery, then copy
 * each cursor row, field by field, into a new entity object.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements RoomCacheObjectIdDataDao over the database passed to the constructor. Every query and
 * write in this class runs against that one database.
 */
public final class CacheObjectIdDaoImpl implements RoomCacheObjectIdDataDao {
  /**
   * The single database that every adapter and statement compiles against. Each write method opens
   * and closes its transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE. A row that hits an existing unique key replaces
   * that row instead of failing.
   */
  public final androidx.room.EntityInsertionAdapter<RoomCacheObjectIdDataTb> __insertionAdapterOfRoomCacheObjectIdDataTb;

  public final androidx.room.EntityDeletionOrUpdateAdapter<RoomCacheObjectIdDataTb> __deletionAdapterOfRoomCacheObjectIdDataTb;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  public final androidx.room.EntityDeletionOrUpdateAdapter<RoomCacheObjectIdDataTb> __updateAdapterOfRoomCacheObjectIdDataTb;

  /**
   * Shared compiled delete-by-objectId statement. It is acquired and released around each
   * deleteByFid call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByFid;

  public final SharedSQLiteStatement __preparedStmtOfUpdateFid;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllByUid;

  /**
   * Shared statement that sets uploadTime on rows matched by objectId and uid. deleteByFidUidAndId
   * is the method that uses it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByFidUidAndId;

  /**
   * Only creates and stores the adapters and statements. The SQL from each createQuery is compiled
   * when the adapter or statement first acquires it.
   */
  public CacheObjectIdDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomCacheObjectIdDataTb = new androidx.room.EntityInsertionAdapter<RoomCacheObjectIdDataTb>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow the listed column order, and bind must use the same
        // positions. id goes through nullif(?, 0), so an entity whose id is 0 is inserted with a
        // NULL id. When id is the integer primary key, SQLite replaces that NULL with a fresh
        // rowid; any other id is written as given.
        return "INSERT OR REPLACE INTO `table_room_cache_object_id_data` (`cacheTimeStr`,`cacheTimeLong`,`objectId`,`publicObjectId`,`sourceObjectId`,`filePath`,`fid`,`uid`,`length`,`status`,`id`,`uploadTime`,`storageRole`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      // Each boxed field is bound as NULL when it is null, because passing a null Long to bindLong
      // would unbox it and throw. The typed string binds do not take null either.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final RoomCacheObjectIdDataTb entity) {
        if (entity.cacheTimeStr == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.cacheTimeStr);
        }
        if (entity.cacheTimeLong == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.cacheTimeLong);
        }
        if (entity.objectId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.objectId);
        }
        if (entity.publicObjectId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.publicObjectId);
        }
        if (entity.sourceObjectId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.sourceObjectId);
        }
        if (entity.filePath == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.filePath);
        }
        if (entity.fid == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.fid);
        }
        if (entity.uid == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.uid);
        }
        if (entity.length == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.length);
        }
        // status and id are bound without a null check, so whatever values they hold are written.
        statement.bindLong(10, entity.status);
        statement.bindLong(11, entity.id);
        if (entity.uploadTime == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.uploadTime);
        }
        if (entity.storageRole == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.storageRole);
        }
      }
    };
    this.__deletionAdapterOfRoomCacheObjectIdDataTb = new androidx.room.EntityDeletionOrUpdateAdapter<RoomCacheObjectIdDataTb>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_room_cache_object_id_data` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final RoomCacheObjectIdDataTb entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfRoomCacheObjectIdDataTb = new androidx.room.EntityDeletionOrUpdateAdapter<RoomCacheObjectIdDataTb>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE, and binding the same entity.id to both keeps the
        // key unchanged. Because of OR REPLACE, if the new values collide with another row's
        // unique constraint, that other row is deleted before the update applies.
        return "UPDATE OR REPLACE `table_room_cache_object_id_data` SET `cacheTimeStr` = ?,`cacheTimeLong` = ?,`objectId` = ?,`publicObjectId` = ?,`sourceObjectId` = ?,`filePath` = ?,`fid` = ?,`uid` = ?,`length` = ?,`status` = ?,`id` = ?,`uploadTime` = ?,`storageRole` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final RoomCacheObjectIdDataTb entity) {
        if (entity.cacheTimeStr == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.cacheTimeStr);
        }
        if (entity.cacheTimeLong == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.cacheTimeLong);
        }
        if (entity.objectId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.objectId);
        }
        if (entity.publicObjectId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.publicObjectId);
        }
        if (entity.sourceObjectId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.sourceObjectId);
        }
        if (entity.filePath == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.filePath);
        }
        if (entity.fid == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.fid);
        }
        if (entity.uid == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.uid);
        }
        if (entity.length == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.length);
        }
        statement.bindLong(10, entity.status);
        statement.bindLong(11, entity.id);
        if (entity.uploadTime == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.uploadTime);
        }
        if (entity.storageRole == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.storageRole);
        }
        // Slot 14 is the WHERE id. An entity whose id matches no row updates nothing, and handle
        // then reports 0.
        statement.bindLong(14, entity.id);
      }
    };
    this.__preparedStmtOfDeleteByFid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the objectId column, not on fid, so the objectId argument of deleteByFid
        // decides which rows are removed.
        final String _query = "delete from table_room_cache_object_id_data where objectId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update table_room_cache_object_id_data set fid=? ,filePath=? where objectId=? and uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from table_room_cache_object_id_data where uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFidUidAndId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder comes first. So uploadTime must be bound at index 1, and the
        // objectId and uid conditions at 2 and 3.
        final String _query = "update table_room_cache_object_id_data set uploadTime=? where objectId=? and uid=?";
        return _query;
      }
    };
  }

  /**
   * Inserts all entities in one transaction and returns their row ids in list order. If any insert
   * throws, endTransaction runs without the success flag and none of the rows are kept.
   */
  @Override
  public List<Long> insertAndReturnIdsList(final List<? extends RoomCacheObjectIdDataTb> entities) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfRoomCacheObjectIdDataTb.insertAndReturnIdsList(entities);
      // This must run before endTransaction; without it, the finally block would roll the insert
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-entity form of insertAndReturnIdsList. It returns the row id SQLite gives the written
   * row.
   */
  @Override
  public long insertAndReturnId(final RoomCacheObjectIdDataTb info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRoomCacheObjectIdDataTb.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, which is 0 when no row carries the entity's id.
   */
  @Override
  public int update(final RoomCacheObjectIdDataTb info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfRoomCacheObjectIdDataTb.handle(info);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row whose objectId equals the argument. A null argument binds NULL, and
   * objectId=NULL is never true in SQL, so nothing is deleted.
   */
  @Override
  public void deleteByFid(final String objectId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It is bound before the transaction starts
    // and must be released in finally so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFid.acquire();
    if (objectId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, objectId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in finally, so the statement is returned even when
      // executeUpdateDelete throws.
      __preparedStmtOfDeleteByFid.release(_stmt);
    }
  }

  /**
   * Writes uploadTime into every row whose objectId equals fid and whose uid equals uid; no row is
   * removed. A null fid or uid binds NULL, which equals nothing in SQL, so no row changes. A null
   * uploadTime clears the column.
   */
  @Override
  public void deleteByFidUidAndId(final String fid, final Long uid, final String uploadTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFidUidAndId.acquire();
    if (uploadTime == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uploadTime);
    }
    if (fid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, fid);
    }
    if (uid == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindLong(3, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFidUidAndId.release(_stmt);
    }
  }

  /**
   * Deletes the rows of one uid whose fid column is any of fids. The IN list is built to match the
   * array length because a compiled statement needs a fixed number of placeholders. A null fids
   * array throws at fids.length before any SQL runs.
   */
  @Override
  public void deleteByFidsArrayForUid(final String[] fids, final long fromUid) {
    __db.assertNotSuspendingTransaction();
    // One placeholder per fid, then the uid is bound after them.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from table_room_cache_object_id_data where fid in (");
    final int _inputSize = fids.length;
    // For three fids this yields "delete from table_room_cache_object_id_data where fid in (?,?,?)
    // and uid=?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and uid=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call because its text depends on the array length, so it is not one
    // of the shared statements.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : fids) {
      // A null element binds NULL, which fid IN (...) never matches, so that element removes
      // nothing by itself.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Placeholders after the list start at inputSize + 1; with three fids, the uid goes to index
    // 4.
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, fromUid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up rows by objectId, which is matched against the fid argument, and by uid. It returns
   * the first matching row, or null when none match; any further matches are ignored.
   */
  @Override
  public RoomCacheObjectIdDataTb findOneByFidAndUid(final String fid, final Long uid) {
    final String _sql = "select * from table_room_cache_object_id_data where objectId=? and uid=?";
    // Borrows a pooled query sized for two arguments. The release in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fid);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by column name, so the column order of select * does not matter. A
      // missing column throws instead of returning -1.
      final int _cursorIndexOfCacheTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimeStr");
      final int _cursorIndexOfCacheTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimeLong");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfPublicObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicObjectId");
      final int _cursorIndexOfSourceObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObjectId");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfStorageRole = CursorUtil.getColumnIndexOrThrow(_cursor, "storageRole");
      final RoomCacheObjectIdDataTb _result;
      // moveToFirst is false on an empty result, and that case yields null.
      if (_cursor.moveToFirst()) {
        _result = new RoomCacheObjectIdDataTb();
        // Each nullable field checks isNull first, so a NULL column stays null in the entity
        // instead of taking whatever getLong or getString would yield.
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
        // status and id have no isNull check and are read straight as int.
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
      // The cursor is closed and the query released even when a column lookup or a getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This filters on the fid column, unlike findOneByFidAndUid, and keeps only rows whose status is
   * 2. It returns an empty list, never null, when nothing matches.
   */
  @Override
  public List<RoomCacheObjectIdDataTb> findListByFidAndUid(final String fid, final Long uid) {
    final String _sql = "select * from table_room_cache_object_id_data where fid=? and uid=? and status=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fid);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCacheTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimeStr");
      final int _cursorIndexOfCacheTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimeLong");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfPublicObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicObjectId");
      final int _cursorIndexOfSourceObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObjectId");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfStorageRole = CursorUtil.getColumnIndexOrThrow(_cursor, "storageRole");
      // Sized to the row count up front, so adding rows never has to grow the list.
      final List<RoomCacheObjectIdDataTb> _result = new ArrayList<RoomCacheObjectIdDataTb>(_cursor.getCount());
      // Starting from the position before the first row, moveToNext visits every row exactly once.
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
      _statement.release();
    }
  }

  /**
   * Returns every row with status 2 for one uid. A null uid binds NULL, which matches no row, so
   * the result is an empty list.
   */
  @Override
  public List<RoomCacheObjectIdDataTb> findAllByUid(final Long uid) {
    final String _sql = "select * from table_room_cache_object_id_data where uid=? and status=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCacheTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimeStr");
      final int _cursorIndexOfCacheTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimeLong");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfPublicObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicObjectId");
      final int _cursorIndexOfSourceObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceObjectId");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfStorageRole = CursorUtil.getColumnIndexOrThrow(_cursor, "storageRole");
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
      _statement.release();
    }
  }

  /**
   * Reports no required type converters, since every column here is read and written with the
   * built-in string and integer binds.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
