/*
 * Implements the preference operations on a RoomDatabase against the preferences table, and each
 * method returns an RxJava type whose database work runs only when it is subscribed. The
 * constructor builds the insert adapter and the shared delete statements once, and the methods
 * reuse them. The two reads share the same SQL and the same row-to-entity mapping. findByKey runs
 * its query once per subscription, while observeByKey runs it again whenever Room reports that the
 * preferences table changed. Each write begins and ends its own transaction inside the callable,
 * so nothing touches the database at call time.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferenceDaoImpl implements PreferenceDao {
    // Database that every statement, adapter and query in this class is bound to, supplied once
    // through the constructor.
    public final RoomDatabase __db;

    // Writes one PreferenceEntity as a full row; bind indexes 1 to 4 follow the column list key,
    // value, type, updated_at, so the two must change together.
    public final EntityInsertionAdapter<PreferenceEntity> __insertionAdapterOfPreferenceEntity;

    // One compiled delete statement shared across deleteByKey calls; each call acquires it, binds
    // its key, and releases it when done.
    public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PreferenceDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPreferenceEntity = new EntityInsertionAdapter<PreferenceEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that conflicts with an existing row on a primary key
                // or unique column delete that row and store this one, instead of failing.
                return "INSERT OR REPLACE INTO `preferences` (`key`,`value`,`type`,`updated_at`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PreferenceEntity entity) {
                // Null string fields are bound as SQL NULL because Android's bindString rejects a
                // null argument.
                if (entity.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getValue());
                }
                if (entity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getType());
                }
                statement.bindLong(4, entity.getUpdatedAt());
            }
        };
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM preferences WHERE `key` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM preferences";
                return _query;
            }
        };
    }

    @Override
    public Maybe<PreferenceEntity> findByKey(final String key) {
        // LIMIT 1 caps the result at one row, so the mapping below reads at most the first match.
        final String _sql = "SELECT * FROM preferences WHERE `key` = ? LIMIT 1";
        // The query is acquired and bound when findByKey is called, not at subscription, and the
        // callable reuses this same bound query on every subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // Maybe.fromCallable completes empty when the callable returns null, so a missing key
        // shows up as an empty Maybe, not as an error.
        return Maybe.fromCallable(new Callable<PreferenceEntity>() {
            @Override
            public PreferenceEntity call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name; if a column is absent, CursorUtil
                    // throws before any row is read.
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    final PreferenceEntity _result;
                    // moveToFirst is false when no row has this key, which leaves _result null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _result = new PreferenceEntity(_tmpKey,_tmpValue,_tmpType,_tmpUpdatedAt);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query goes back to Room only when this callable is garbage collected,
            // because every subscription reuses it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Completable insert(final PreferenceEntity preference) {
        // The callable's null return is ignored, so subscribers see only completion or the
        // exception thrown by the insert.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the insert back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPreferenceEntity.insert(preference);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteByKey(final String key) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The shared statement is taken for this call only and is released in the finally
                // block, after the transaction ends, so the next call can take it again.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
                int _argIndex = 1;
                if (key == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, key);
                }
                __db.beginTransaction();
                try {
                    // Deleting a key that has no row changes zero rows and still completes
                    // normally.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteByKey.release(_stmt);
                }
            }
        });
    }

    @Override
    public Flowable<PreferenceEntity> observeByKey(final String key) {
        final String _sql = "SELECT * FROM preferences WHERE `key` = ? LIMIT 1";
        // As in findByKey, the query is bound once here and then reused by each re-run of the
        // callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // Room runs the callable again after any write to the preferences table, for any key, so
        // subscribers re-read this key after unrelated changes too.
        return RxRoom.createFlowable(__db, false, new String[] {"preferences"}, new Callable<PreferenceEntity>() {
            @Override
            public PreferenceEntity call() throws Exception {
                // This mapping matches findByKey's; a change to the table's columns needs the same
                // edit in both places.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    final PreferenceEntity _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _result = new PreferenceEntity(_tmpKey,_tmpValue,_tmpType,_tmpUpdatedAt);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is released only once this callable is collected, since the Flowable may
            // re-run it many times.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Returns an empty list because none of these columns uses a type converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
