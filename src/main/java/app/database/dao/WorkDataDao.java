/*
 * Data-access object for the `table_room_work_data` table that implements RoomWorkDao using Room's
 * adapter and statement classes. Whole-row writes go through prepared adapters built once in the
 * constructor. Single-column updates go through three cached shared statements, each keyed on fid
 * and uid. Reads bind their arguments into pooled queries and copy each cursor row into a new
 * RoomWorkDataTb. Every write runs in its own transaction, and upsertForFid wraps the interface's
 * default logic in one outer transaction so that the writes it makes commit or roll back together.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method takes a uid and filters or writes by it, so rows owned by different uid values
 * never affect each other through this DAO, except that the whole-row update and delete match on
 * id alone.
 */
public final class WorkDataDao implements RoomWorkDao {
  /**
   * Shared by every adapter and statement below; all transactions, statement compilation and
   * queries go through this instance.
   */
  public final RoomDatabase database;

  /**
   * Used only by insert; its SQL replaces a conflicting row instead of failing.
   */
  public final EntityInsertionAdapter<RoomWorkDataTb> insertTb;

  /**
   * Deletes by primary key id only; no public method in this class uses it.
   */
  public final EntityDeletionOrUpdateAdapter<RoomWorkDataTb> deleteTb;

  /**
   * Used only by update; it rewrites all thirteen columns of the row whose id matches the entity's
   * id.
   */
  public final EntityDeletionOrUpdateAdapter<RoomWorkDataTb> updateTb;

  /**
   * Shared statements keep one compiled statement for reuse, so each caller must acquire it, bind
   * it, execute it and release it in a finally block, or later callers compile a fresh copy each
   * time.
   */
  public final SharedSQLiteStatement updateSyncStatus;

  public final SharedSQLiteStatement updateModifyTime;

  public final SharedSQLiteStatement updateUploadTime;

  /**
   * Builds all adapters and shared statements up front; their SQL text is only compiled when they
   * are first used.
   */
  public WorkDataDao(RoomDatabase database) {
    this.database = database;
    this.insertTb = new EntityInsertionAdapter<RoomWorkDataTb>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with a default id of 0 lets the table
        // assign a key; any other id is inserted as given and, because of OR REPLACE, deletes any
        // existing row with a conflicting key first.
        return "INSERT OR REPLACE INTO `table_room_work_data` (`id`,`fid`,`localFid`,`uid`,`name`,`parentFid`,`type`,`fileType`,`objectId`,`createTime`,`modifyTime`,`uploadTime`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomWorkDataTb value) {
        // Placeholder positions follow the column list in createQuery exactly, so adding or
        // reordering a column needs matching changes in the SQL, in both bind methods and in all
        // three cursor mappings.
        stmt.bindLong(1, value.id);
        if (value.fid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fid);
        }
        if (value.localFid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.localFid);
        }
        stmt.bindLong(4, value.uid);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.parentFid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.parentFid);
        }
        stmt.bindLong(7, value.type);
        stmt.bindLong(8, value.fileType);
        if (value.objectId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.objectId);
        }
        if (value.createTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.createTime);
        }
        if (value.modifyTime == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.modifyTime);
        }
        if (value.uploadTime == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.uploadTime);
        }
        stmt.bindLong(13, value.syncStatus);
      }
    };
    this.deleteTb = new EntityDeletionOrUpdateAdapter<RoomWorkDataTb>(database) {
      @Override
      public String createQuery() {
        // Only the key matters for a delete, so the rest of the entity is ignored.
        return "DELETE FROM `table_room_work_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomWorkDataTb value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateTb = new EntityDeletionOrUpdateAdapter<RoomWorkDataTb>(database) {
      @Override
      public String createQuery() {
        // The SET clause can also change id, but the WHERE clause binds the same value.id at
        // position 14, so in practice the row keeps its key and every other column is overwritten.
        return "UPDATE OR REPLACE `table_room_work_data` SET `id` = ?,`fid` = ?,`localFid` = ?,`uid` = ?,`name` = ?,`parentFid` = ?,`type` = ?,`fileType` = ?,`objectId` = ?,`createTime` = ?,`modifyTime` = ?,`uploadTime` = ?,`syncStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomWorkDataTb value) {
        stmt.bindLong(1, value.id);
        if (value.fid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fid);
        }
        if (value.localFid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.localFid);
        }
        stmt.bindLong(4, value.uid);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.parentFid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.parentFid);
        }
        stmt.bindLong(7, value.type);
        stmt.bindLong(8, value.fileType);
        if (value.objectId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.objectId);
        }
        if (value.createTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.createTime);
        }
        if (value.modifyTime == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.modifyTime);
        }
        if (value.uploadTime == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.uploadTime);
        }
        stmt.bindLong(13, value.syncStatus);
        // Position 14 fills the WHERE clause; if no row has this id, nothing changes and update
        // returns 0.
        stmt.bindLong(14, value.id);
      }
    };
    this.updateSyncStatus = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The three statements differ only in the column they set; each matches on both fid and
        // uid, so a null fid matches no row, since fid=NULL is never true in SQL.
        final String _query = "update table_room_work_data set syncStatus=? where fid=? and uid=?";
        return _query;
      }
    };
    this.updateModifyTime = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update table_room_work_data set modifyTime=? where fid=? and uid=?";
        return _query;
      }
    };
    this.updateUploadTime = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update table_room_work_data set uploadTime=? where fid=? and uid=?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, so no other classes are declared as dependencies of this DAO.
   */
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }

  /**
   * Deletes the uid's rows whose fid is not in ids, keeping rows whose fid matches 'local_%'. For
   * ids ["a","b"] and uid 7, the SQL becomes "... fid not in (?,?) and uid=? and fid not like
   * 'local_%'", with a at 1, b at 2 and 7 at 3.
   */
  @Override
  public void deleteByIdsForFid(final List<String> ids, final long uid) {
    database.assertNotSuspendingTransaction();
    final StringBuilder queryBuilder = StringUtil.newStringBuilder();
    queryBuilder.append("delete from table_room_work_data where fid not in (");
    final int _inputSize = ids.size();
    // The placeholder count must equal ids.size(), and the IN list is built fresh on every call
    // rather than cached, because its length changes per call.
    StringUtil.appendPlaceholders(queryBuilder, _inputSize);
    queryBuilder.append(") and uid=");
    queryBuilder.append("?");
    // In LIKE, '_' matches any single character and SQLite compares ASCII letters without regard
    // to case, so this keeps every fid of six or more characters that starts with "local" in any
    // case. Rows whose fid is NULL are also kept, because both NOT IN and NOT LIKE yield NULL for
    // them.
    queryBuilder.append(" and fid not like 'local_%'");
    final String _query = queryBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_query);
    int _argIndex = 1;
    // If any element is null, `fid not in (..., NULL)` is never true, so the call deletes nothing.
    // An empty list gives `not in ()`, which SQLite treats as true, removing every non-local row
    // for the uid.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // uid always follows the ids, so its position is one past the list size, for example 3 for two
    // ids.
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the row id from insertAndReturnId. Committing only after the insert succeeds means an
   * exception inside skips setTransactionSuccessful, and endTransaction then rolls back.
   */
  @Override
  public long insert(final RoomWorkDataTb data) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertTb.insertAndReturnId(data);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, as counted by the adapter's handle call: 1 when a row with
   * data.id exists, 0 otherwise.
   */
  @Override
  public int update(final RoomWorkDataTb data) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _result = updateTb.handle(data);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  // Runs the interface's default implementation inside one transaction.
  @Override
  public void upsertForFid(final RoomWorkDataTb data, final long uid) {
    // If the default implementation throws, setTransactionSuccessful is skipped and endTransaction
    // rolls back everything it wrote.
    database.beginTransaction();
    try {
      RoomWorkDao.super.upsertForFid(data, uid);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Lists the uid's rows whose syncStatus is 1 or 4, newest first by modifyTime.
   */
  @Override
  public List<RoomWorkDataTb> getAllByState(final long uid) {
    // modifyTime is stored as text, so "desc" sorts by string comparison rather than by time
    // value, and rows with NULL modifyTime come last because SQLite sorts NULL below any other
    // value.
    final String _sql = "select * from table_room_work_data where uid=? and syncStatus in (1,4) order by modifyTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    database.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than a copy, and null means no
    // cancellation signal; the cursor must be closed before the pooled query is released.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Looking up column indexes by name once, before the loop, makes a missing column throw
      // immediately instead of mid-read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfLocalFid = CursorUtil.getColumnIndexOrThrow(_cursor, "localFid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParentFid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      // getCount only sizes the list up front; an empty result returns an empty list, never null.
      final List<RoomWorkDataTb> _result = new ArrayList<RoomWorkDataTb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoomWorkDataTb _item;
        _item = new RoomWorkDataTb();
        // Nullable text columns are checked with isNull so they become Java null rather than an
        // empty or converted value; numeric columns are read directly.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfFid)) {
          _item.fid = null;
        } else {
          _item.fid = _cursor.getString(_cursorIndexOfFid);
        }
        if (_cursor.isNull(_cursorIndexOfLocalFid)) {
          _item.localFid = null;
        } else {
          _item.localFid = _cursor.getString(_cursorIndexOfLocalFid);
        }
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfParentFid)) {
          _item.parentFid = null;
        } else {
          _item.parentFid = _cursor.getString(_cursorIndexOfParentFid);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _item.createTime = null;
        } else {
          _item.createTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
          _item.modifyTime = null;
        } else {
          _item.modifyTime = _cursor.getString(_cursorIndexOfModifyTime);
        }
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _item.uploadTime = null;
        } else {
          _item.uploadTime = _cursor.getString(_cursorIndexOfUploadTime);
        }
        _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement back to Room's query pool happens even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds name at position 1, fid at 2 and uid at 3 of the shared statement held in
   * updateUploadTime, then executes it once in its own transaction.
   */
  @Override
  public void updateNameAndPath(final String fid, final String name, final long uid) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after it ends, inside
    // the finally block, so it goes back for reuse even when execution fails.
    final SupportSQLiteStatement _stmt = updateUploadTime.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateUploadTime.release(_stmt);
    }
  }

  /**
   * Same row mapping as getAllByState, but without the syncStatus filter, so every row for the uid
   * is returned in the same modifyTime text order.
   */
  @Override
  public List<RoomWorkDataTb> getAllByVersion(final long uid) {
    final String _sql = "select * from table_room_work_data where uid=? order by modifyTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfLocalFid = CursorUtil.getColumnIndexOrThrow(_cursor, "localFid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParentFid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final List<RoomWorkDataTb> _result = new ArrayList<RoomWorkDataTb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoomWorkDataTb _item;
        _item = new RoomWorkDataTb();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfFid)) {
          _item.fid = null;
        } else {
          _item.fid = _cursor.getString(_cursorIndexOfFid);
        }
        if (_cursor.isNull(_cursorIndexOfLocalFid)) {
          _item.localFid = null;
        } else {
          _item.localFid = _cursor.getString(_cursorIndexOfLocalFid);
        }
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfParentFid)) {
          _item.parentFid = null;
        } else {
          _item.parentFid = _cursor.getString(_cursorIndexOfParentFid);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _item.createTime = null;
        } else {
          _item.createTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
          _item.modifyTime = null;
        } else {
          _item.modifyTime = _cursor.getString(_cursorIndexOfModifyTime);
        }
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _item.uploadTime = null;
        } else {
          _item.uploadTime = _cursor.getString(_cursorIndexOfUploadTime);
        }
        _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row matching both fid and uid, or null when none matches. If several rows
   * match, which one comes first is not fixed because the query has no ORDER BY.
   */
  @Override
  public RoomWorkDataTb getByFidAndVersion(final String fid, final long uid) {
    final String _sql = "select * from table_room_work_data where fid=? and uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null fid is bound as NULL, and fid=NULL matches nothing, so the method then returns null.
    if (fid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfLocalFid = CursorUtil.getColumnIndexOrThrow(_cursor, "localFid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParentFid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final RoomWorkDataTb _result;
      // Only the first cursor row is read; moveToFirst returning false on an empty cursor is what
      // produces the null result.
      if(_cursor.moveToFirst()) {
        _result = new RoomWorkDataTb();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfFid)) {
          _result.fid = null;
        } else {
          _result.fid = _cursor.getString(_cursorIndexOfFid);
        }
        if (_cursor.isNull(_cursorIndexOfLocalFid)) {
          _result.localFid = null;
        } else {
          _result.localFid = _cursor.getString(_cursorIndexOfLocalFid);
        }
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfParentFid)) {
          _result.parentFid = null;
        } else {
          _result.parentFid = _cursor.getString(_cursorIndexOfParentFid);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.fileType = _cursor.getInt(_cursorIndexOfFileType);
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _result.objectId = null;
        } else {
          _result.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _result.createTime = null;
        } else {
          _result.createTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
          _result.modifyTime = null;
        } else {
          _result.modifyTime = _cursor.getString(_cursorIndexOfModifyTime);
        }
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _result.uploadTime = null;
        } else {
          _result.uploadTime = _cursor.getString(_cursorIndexOfUploadTime);
        }
        _result.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the uid's rows whose fid appears in ids. For ids ["x"] and uid 5, the SQL is "... fid
   * in (?) and uid=?" with x at 1 and 5 at 2.
   */
  @Override
  public void deleteByIds(final List<String> ids, final long uid) {
    database.assertNotSuspendingTransaction();
    final StringBuilder queryBuilder = StringUtil.newStringBuilder();
    queryBuilder.append("delete from table_room_work_data where fid in (");
    // An empty list gives `fid in ()`, which SQLite evaluates as false, so nothing is deleted.
    // Null elements match no row, because fid=NULL is never true.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(queryBuilder, _inputSize);
    queryBuilder.append(") and uid=");
    queryBuilder.append("?");
    final String _query = queryBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_query);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Binds path at position 1, fid at 2 and uid at 3 of the shared statement held in
   * updateModifyTime; the statement is released in finally after the transaction ends.
   */
  @Override
  public void updatePathAndMd5(final String fid, final String path, final long uid) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateModifyTime.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateModifyTime.release(_stmt);
    }
  }

  /**
   * Sets syncStatus to status for rows matching fid and uid, using the same acquire, bind,
   * transact and release order as the other single-column updates. Statuses 1 and 4 are the ones
   * getAllByState returns.
   */
  @Override
  public void updateStatus(final String fid, final int status, final long uid) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateSyncStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSyncStatus.release(_stmt);
    }
  }

  /**
   * Returns an empty list, as every column here is bound and read as a plain string or number
   * without any type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
